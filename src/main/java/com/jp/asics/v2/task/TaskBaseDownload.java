/*
 * Builds one Volley request from a subclass's URL, params and method, queues it on the shared
 * queue, and turns the response bytes into a T through genDataFromBytes. Each call to request runs
 * genParams once on a fresh map, so every call builds a new request. Volley calls
 * parseNetworkResponse on its worker thread. A successful parse reaches listener.onResponse, and
 * any failure, including an exception while parsing, reaches the ExceptionListener.
 */
package com.jp.asics.v2.task;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jp.asics.v2.utils.ExceptionListener;
import com.jp.asics.v2.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * A request on the app's Volley queue whose response body is handed to genDataFromBytes. A GET
 * carries its params on the query string, a POST in its body.
 */
public abstract class TaskBaseDownload<T> {
	/**
	 * Ten seconds. Because it is a mutable static, a change applies to every later request of
	 * every subclass.
	 */
	public static int SOCKET_TIMEOUT_MS = 10 * 1000;

	protected Context mContext;

	public TaskBaseDownload(Context context) {
		mContext = context;
	}

	protected abstract String getBaseURL();

	protected abstract T genDataFromBytes(byte[] bytes) throws Exception;

	protected abstract void genParams(HashMap<String, String> params);

	/** A Request.Method value: 0 GET, 1 POST. */
	protected abstract int getMethod();

	public void request(final Response.Listener<T> listener, ExceptionListener errorListener) {
		final HashMap<String, String> params = new HashMap<String, String>();
		genParams(params);
		String url = getBaseURL();
		// Only a GET with params gets a query string, and appendQueryParameter encodes each key
		// and value. HashMap iteration leaves the order of the pairs unspecified.
		if (getMethod() == Request.Method.GET && !params.isEmpty()) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> param : params.entrySet()) {
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
			url = builder.build().toString();
		}
		Request<T> request = new Request<T>(getMethod(), url, errorListener) {
			@Override
			protected Response<T> parseNetworkResponse(NetworkResponse response) {
				try {
					// An exception thrown by genDataFromBytes becomes a ParseError, which
					// ExceptionListener maps to ERROR_DATA.
					return Response.success(genDataFromBytes(response.data), HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(T data) {
				listener.onResponse(data);
			}

			@Override
			protected Map<String, String> getParams() {
				// Volley reads these as form fields for a POST body. For a GET they are already on
				// the URL.
				return params;
			}
		};
		// Timeout is SOCKET_TIMEOUT_MS with zero retries, so a request that times out fails at
		// once instead of being sent again.
		request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Responses are kept out of Volley's cache, so every call goes to the network.
		request.setShouldCache(false);
		// init returns at once for the same application, so calling it on every request only makes
		// sure the queue exists.
		VolleySingleton.init(mContext);
		VolleySingleton.getRequestQueue().add(request);
	}
}
