/*
 * Requests a fixed download-list JSON file with GET through TaskBase, adding no parameters. The
 * response body goes to Utils.genItemDownloadListFromJSON, which builds an ItemDownloadList.
 */
package com.jp.asics.v2.task;

import android.content.Context;

import com.android.volley.Request;
import com.jp.asics.v2.item.ItemDownloadList;
import com.jp.asics.v2.utils.Utils;

import java.util.HashMap;

public class TaskGetItemDownloadList extends TaskBase<ItemDownloadList>{

	Context context;

	public TaskGetItemDownloadList(Context mContext) {
		super(mContext);
		context = mContext;
	}

	@Override
	protected String getBaseURL() {
		return "http://retail01.store.example/app/download/json_download_list.json";
	}

	@Override
	protected ItemDownloadList genDataFromJSON(String string) {
		// This override declares no JSONException, so no checked parse exception can leave it.
		return Utils.genItemDownloadListFromJSON(string);
	}

	@Override
	protected void genParams(HashMap<String, String> params) {

	}

	@Override
	protected int getMethod() {
		return Request.Method.GET;
	}

}
