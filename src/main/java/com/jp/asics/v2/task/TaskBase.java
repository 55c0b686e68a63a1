/*
 * Turns the downloaded bytes into text so a subclass only writes genDataFromJSON. TaskBaseDownload
 * does the download and hands the bytes to genDataFromBytes.
 */
package com.jp.asics.v2.task;

import android.content.Context;

import org.json.JSONException;

/**
 * A request whose UTF-8 response text is parsed by genDataFromJSON; a JSONException reaches the
 * ExceptionListener as bad data.
 */
public abstract class TaskBase<T> extends TaskBaseDownload<T> {

	public TaskBase(Context context) {
		super(context);
	}

	protected abstract T genDataFromJSON(String string) throws JSONException;

	@Override
	protected T genDataFromBytes(byte[] bytes) throws Exception {
		// The UTF-8 charset name is always supported, and bytes that are not valid UTF-8 are
		// replaced rather than raising an error, so only the parse can fail here.
		return genDataFromJSON(new String(bytes, "UTF-8"));
	}
}
