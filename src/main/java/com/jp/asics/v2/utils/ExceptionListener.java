/*
 * Maps the type of a Volley error to one of three codes plus a message, then hands both to the
 * subclass's onError.
 */
package com.jp.asics.v2.utils;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Turns a failed request into the error codes the screens check: 1 server busy or timeout,
 * 2 no network, 10 bad data.
 */
public abstract class ExceptionListener implements Response.ErrorListener {
	public static final int ERROR_SERVER = 1;
	public static final int ERROR_NETWORK = 2;
	public static final int ERROR_DATA = 10;

	@Override
	public void onErrorResponse(VolleyError error) {
		// Any error that is neither a ParseError nor a NetworkError, such as a timeout, stays
		// ERROR_SERVER.
		int code = ERROR_SERVER;
		if (error instanceof ParseError) {
			code = ERROR_DATA;
		} else if (error instanceof NetworkError) {
			code = ERROR_NETWORK;
		}
		// Falls back to the error's class name when there is no message, so errorMessage is never
		// null.
		onError(code, String.valueOf(error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName()));
	}

	protected abstract void onError(int errorCode, String errorMessage);
}
