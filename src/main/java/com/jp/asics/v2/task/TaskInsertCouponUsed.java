/*
 * Reports a used coupon to the server through TaskBase, sending the coupon and the passcode as one
 * JSON string under the "data" parameter.
 */
package com.jp.asics.v2.task;

import android.content.Context;

import com.android.volley.Request;
import com.jp.asics.v2.item.ItemCoupon_V2;
import com.jp.asics.v2.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;

public class TaskInsertCouponUsed extends
		TaskBase<Boolean> {
	private ItemCoupon_V2 itemCoupon_v2;
	private String passcode;
	public TaskInsertCouponUsed(Context mContext,
			ItemCoupon_V2 itemCoupon_v2, String passcode) {
		super(mContext);
		this.itemCoupon_v2=itemCoupon_v2;
		this.passcode=passcode;
	}

	@Override
	protected String getBaseURL() {
		return "https://retail01.example/app/public/coupon/action";
	}

	@Override
	protected Boolean genDataFromJSON(String jsonStr)
			throws JSONException {
		// The body is not inspected, so any response that reaches parsing gives true.
		return true;
	}

	@Override
	protected int getMethod() {
		return Request.Method.GET;
	}

	@Override
	protected void genParams(HashMap<String, String> params) {
		// Utils builds the JSON from the coupon item and the passcode given to the constructor.
		String data = Utils.genActionInsertCouponUsedToJSON(itemCoupon_v2, passcode);
		params.put("data", data);
	}
}
