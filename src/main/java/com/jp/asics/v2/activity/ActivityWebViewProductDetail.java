/*
 * Shows a product-detail help page in a WebView under the shared header. initVariables uses the
 * webView found in initViews, so initViews must run before it. Only JavaScript is turned on here;
 * zoom keeps the WebView's defaults.
 */
package com.jp.asics.v2.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.telvedex.catalog.R;

/**
 * A page linked from the product detail (size notation, icon legend): loads the "url" extra under
 * a header titled with the "title" extra.
 */
public class ActivityWebViewProductDetail extends ActivityBase {

    private WebView webView;

    @Override
    protected int layoutId() {
        return R.layout.activity_web_view_product_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
