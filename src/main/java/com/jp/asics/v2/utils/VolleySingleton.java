/*
 * Holds one process-wide Volley request queue and an image loader built on it. init creates both
 * together, and the static getters read them. Both getters return null until init has run.
 */
package com.jp.asics.v2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The one request queue and image loader of the app, made by init(Context).
 */
public class VolleySingleton {
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;
	private static Context appContext;

	public static synchronized void init(Context context) {
		// A new application object (a new process) gets a new queue.
		if (requestQueue != null && appContext == context.getApplicationContext()) {
			return;
		}
		if (requestQueue != null) {
			// The old queue is stopped before it is replaced, so its dispatcher threads don't keep
			// running.
			requestQueue.stop();
		}
		appContext = context.getApplicationContext();
		requestQueue = Volley.newRequestQueue(appContext);
		// LruCache without a sizeOf override counts entries, so at most 20 bitmaps are kept,
		// whatever their size.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
}
