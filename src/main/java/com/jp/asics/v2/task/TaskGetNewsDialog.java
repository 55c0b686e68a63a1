package com.jp.asics.v2.task;

import android.content.Context;

import com.android.volley.Request;
import com.jp.asics.v2.item.ItemNewsDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Get ItemNewsDialog from server
 * 
 * 
 */
public class TaskGetNewsDialog extends TaskBase<ItemNewsDialog> {

	/**
	 * Loads the news dialog item from a fixed JSON URL through TaskBase.
	 */
	public TaskGetNewsDialog(Context mContext) {
		super(mContext);
	}

	/**
	 * Get the base http url
	 * 
	 * @return url
	 */
	@Override
	protected String getBaseURL() {
		return "http://retail01.example/app/news/app_news_dialog.json";
	}

	/**
	 * Parse the given json to the news dialog item of this task
	 * 
	 * @param jsonStr
	 * @return ItemNewsDialog
	 */
	@Override
	protected ItemNewsDialog genDataFromJSON(String jsonStr) throws JSONException {
		// Both url and desc are required. A missing key throws a JSONException, which TaskBase
		// receives.
		JSONObject json = new JSONObject(jsonStr);
		String url = json.getString("url");
		String desc = json.getString("desc");

		return new ItemNewsDialog(url, desc);
	}

	/**
	 * 
	 * @return Method type
	 */
	@Override
	protected int getMethod() {
		return Request.Method.GET;
	}

	@Override
	protected void genParams(HashMap<String, String> params) {
		// GET method not need params
	}
}
