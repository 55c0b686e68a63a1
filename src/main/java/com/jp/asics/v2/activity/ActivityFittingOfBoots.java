/*
 * Loads a web page under the shared header of ActivityBase. initVariables uses the webView found
 * in initViews, so initViews must run first. Zoom is allowed by pinch with the on-screen zoom
 * buttons hidden.
 */
package com.jp.asics.v2.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.telvedex.catalog.R;

/**
 * Shows one fitting page: the title and address come in the extras "title sub coordinate shoes"
 * and "url".
 */
public class ActivityFittingOfBoots extends ActivityBase {

	private WebView webView;

	@Override
	protected int layoutId() {
		return R.layout.activity_fitting_of_boots;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		initHeader();
		setHeaderTitle(getIntent().getStringExtra("title sub coordinate shoes"));
		webView = (WebView) findViewById(R.id.web_view);
	}

	@Override
	protected void initVariables(Bundle savedInstanceState) {
		// JavaScript is on so scripted pages work.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
