/*
 * Fetches raw bytes from a caller-given URL with a GET request through TaskBaseDownload and wraps
 * them in a ByteDownload. No request parameters are added, so the URL must carry any query it
 * needs.
 */
package com.jp.asics.v2.task;

import android.content.Context;

import com.android.volley.Request;
import com.jp.asics.v2.item.ByteDownload;

import java.util.HashMap;

public class TaskGetDownload extends TaskBaseDownload<ByteDownload>{

	Context context;
	String url;

	public TaskGetDownload(Context _context,String _url) {
		super(_context);
		context = _context;
		url = _url;
	}

	@Override
	protected String getBaseURL() {
		return url;
	}

	@Override
	protected ByteDownload genDataFromBytes(byte[] bytes) {

		return new ByteDownload(bytes);
	}

	@Override
	protected void genParams(HashMap<String, String> params) {

	}

	@Override
	protected int getMethod() {
		return Request.Method.GET;
	}

}
