/*
 * Shows a catalog page in a WebView with JavaScript and pinch zoom enabled, and exposes a bridge
 * object to the page under the name Android. When the page calls onItemClickListener with an item
 * id, the bridge logs an analytics event and opens ActivityProductDetail_V2 with that id. The
 * header back button steps back through the WebView history before it finishes the activity.
 */
package com.jp.asics.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jp.asics.v2.view.AutoResizeTextView;
import com.jp.asics.v2.view.MyImageView;

import jp.telvedex.catalog.R;

public class ActivityCatalog_V2 extends ActivityBase implements View.OnClickListener {

	private MyImageView btnBack;
	private WebView webView;
	private AutoResizeTextView txtTitle;
	private Tracker v3EasyTracker;

	@Override
	protected int layoutId() {
		return R.layout.activity_catalog_v2;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		v3EasyTracker = EasyTracker.getInstance(this);
		// This screen sets its own title view instead of calling initHeader, so setHeaderTitle
		// must not be used here.
		txtTitle = (AutoResizeTextView) findViewById(R.id.txt_title_actionbar);
		txtTitle.setText(getString(R.string.catalog));
		btnBack = (MyImageView) findViewById(R.id.btnLeft);
		webView = (WebView) findViewById(R.id.web_view_catalog);
	}

	@Override
	protected void initVariables(Bundle savedInstanceState) {
		btnBack.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(
				new JavaScriptInterface(getApplicationContext()), "Android");
		onLoadFromUrl();
	}

	private void onLoadFromUrl() {
		webView.loadUrl("https://retail01.store.example/catalog/webview_html/2-2.html");
	}

	@Override
	public void onClick(View v) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	private class JavaScriptInterface {
		private Context mContext;

		public JavaScriptInterface(Context c) {
			mContext = c;
		}

		/**
		 * open product detail
		 */
		@JavascriptInterface
		public void onItemClickListener(String id) {
			// Only methods with the JavascriptInterface annotation are callable from page script,
			// and WebView invokes them on its own thread rather than the UI thread.
			Intent intent = new Intent(getApplicationContext(), ActivityProductDetail_V2.class);
			// The detail screen receives the id under the extra key "shop detail id"; the same id
			// is the event label below.
			intent.putExtra("shop detail id", id);
			v3EasyTracker.send(MapBuilder.createEvent("ActivityCatalog_V2",
					"onItemClickListener", id, null)
					.build());
			startActivity(intent);
		}
	}
}
