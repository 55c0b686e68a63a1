/*
 * Fetches the image path of one product from the server with a GET request through TaskBase,
 * yielding the "image_path" string from the JSON reply.
 */
package com.jp.asics.v2.task;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskImageProductNew extends TaskBase<String> {

	private String mIdProduct;

	public TaskImageProductNew(Context mContext, String idProduct) {
		super(mContext);
		mIdProduct = idProduct;
	}

	@Override
	protected int getMethod() {
		return Request.Method.GET;
	}

	@Override
	protected String getBaseURL() {
		// String.format inserts the product id as the p_code query value without URL encoding.
		return String
				.format("http://retail01.example/app/public/product/image?p_code=%s",
						mIdProduct);
	}

	@Override
	protected String genDataFromJSON(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		// getString throws JSONException when the key is absent.
		return json.getString("image_path");
	}

	/**
	 * The product id already travels in the URL, so no extra parameters are added.
	 */
	@Override
	protected void genParams(HashMap<String, String> params) {
		
	}
}
