/*
 * Downloads a JSON news list over HTTP on a background thread, caches it in SharedPreferences and
 * hands the result to a subclass through abstract callbacks. onPreExecute must run first because
 * it builds the preferences editor that saveData uses, and AsyncTask guarantees that order. On a
 * successful fetch the list is saved and passed to onSuccess. When the fetch yields null,
 * readFromCache runs on the worker thread, publishProgress routes updateUI to the UI thread, and
 * onPostExecute then calls onError.
 */
package com.jp.asics.v2.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.jp.asics.v2.item.ItemNews;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TaskGetNews extends
		AsyncTask<String, Void, ArrayList<ItemNews>> {
	/**
	 * Timeouts are in milliseconds: 10 seconds to connect and 5 seconds per read.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 5000;
	private String response;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private Context context;

	@Override
	protected ArrayList<ItemNews> doInBackground(String... strings) {
		// strings[0] is the news URL.
		ArrayList<ItemNews> listData = genDataFromUrl(strings[0]);
		if (listData != null) {
			saveData(listData);
		} else {
			readFromCache();
			publishProgress();
		}
		return listData;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		updateUI();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		context = getContext();
		sharedPreferences = context.getSharedPreferences(
				"com.jp.asics.v2", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	private void saveData(ArrayList<ItemNews> listData) {
		Log.e("TaskGetNews", "saveData");
		// Each item writes three keys suffixed with its index. For example, a 3-item list writes
		// url_news_0 to url_news_2 plus matching title_news_ and link_page_ keys. commit writes
		// them synchronously.
		int max = listData.size();
		for (int i = 0; i < max; i++) {
			editor.putString("url_news_" + i, listData.get(i)
					.getUrl());
			editor.putString("title_news_" + i, listData.get(i)
					.getTitle());
			editor.putString("link_page_" + i, listData.get(i)
					.getLinkPage());
		}
		editor.commit();
	}

	
	private ArrayList<ItemNews> genDataFromUrl(String urlString) {
		URL url;
		BufferedReader in = null;
		HttpURLConnection con;
		StringBuilder body;
		ArrayList<ItemNews> listData = null;
		try {
			url = new URL(urlString);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			body = new StringBuilder();
			String s;
			// readLine drops line breaks, so the body is the lines joined without separators,
			// which leaves JSON intact.
			while ((s = in.readLine()) != null) {
				body.append(s);
			}
			in.close();
			response = body.toString();
			listData = parseJson(response);
		} catch (ConnectTimeoutException e) {
			showError(e.getMessage());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			showError(e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return listData;
	}

	private ArrayList<ItemNews> parseJson(String json) {
		ArrayList<ItemNews> listData = new ArrayList<ItemNews>();
		try {
			// Expects an object with a "news" array. Each entry needs "url" and "title", while
			// "link_page" is optional and defaults to an empty string.
			JSONObject root = new JSONObject(json);
			JSONArray jsonArray = root.getJSONArray("news");
			int max = jsonArray.length();
			JSONObject item;
			String url = null;
			String title = null;
			String linkPage = "";
			for (int i = 0; i < max; i++) {
				item = jsonArray.getJSONObject(i);
				url = item.getString("url");
				title = item.getString("title");
				linkPage = "";
				if (item.has("link_page")) {
					linkPage = item.getString("link_page");
				}
				// Inserting at index i is an append, since the list grows by one on each pass.
				listData.add(i, new ItemNews(url, title, linkPage));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listData;
	}

	@Override
	protected void onPostExecute(ArrayList<ItemNews> result) {
		super.onPostExecute(result);
		// null comes only from the exception paths in genDataFromUrl, because parseJson never
		// returns null.
		if (result == null) {
			onError();
		} else {
			onSuccess(result);
		}
	}

	protected abstract void onSuccess(ArrayList<ItemNews> listItem);

	protected abstract void onError();

	protected abstract Context getContext();

	protected abstract void showError(String message);

	protected abstract void readFromCache();

	protected abstract void updateUI();
}
