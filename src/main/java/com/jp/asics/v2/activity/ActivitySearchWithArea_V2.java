/*
 * Shows a shop search page in a WebView, loaded with either a product ID or an area code. Script
 * on the page calls back through an object named "Android" to open a shop's detail screen. Any
 * navigation from a link is replaced by one fixed page. Each page start also starts a 60-second
 * watchdog that shows an error message if the page has not finished loading by then.
 */
package com.jp.asics.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.telvedex.catalog.R;

public class ActivitySearchWithArea_V2 extends ActivityBase {
    private WebView webView;
    private String productID;
    /**
     * Watchdog delay in milliseconds, which is 60 seconds.
     */
    private static final long TIMEOUT_WEBVIEW = 60000;

    @Override
    protected int layoutId() {
        return R.layout.activity_search_with_area_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        // A missing extra counts as SHOP_AREA_1, so only -2 gets the second title.
        if (getIntent().getIntExtra(ActivitySearchShop_V2.SHOP_AREA,
                ActivitySearchShop_V2.SHOP_AREA_1) == ActivitySearchShop_V2.SHOP_AREA_1) {
            setHeaderTitle(getResources().getString(R.string.search_with_area));
        } else {
            setHeaderTitle(getResources().getString(R.string.search_with_area_2));
        }
        webView = (WebView) findViewById(R.id.web_view_search_area);

    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        showLoading();
        // The page script needs JavaScript turned on, both to run and to reach the "Android"
        // interface.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient(true));
        // Exposes the object to page script as window.Android; only methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JavaScriptInterface(getApplicationContext()),
                "Android");
        onLoadFromUrl();
    }

    private void onLoadFromUrl() {
        // A product ID takes precedence. Otherwise the area code is sent as the query value, so
        // the GPS button sends -2.
        if (getIntent().hasExtra(ActivitySearchShop_V2.PRODUCT_ID)) {
            productID = getIntent().getStringExtra(ActivitySearchShop_V2.PRODUCT_ID);
            webView.loadUrl("https://shop-catalog.example/public/shop?product_id="
                    + productID);
        } else {
            webView.loadUrl("https://shop-catalog.example/public/shop?product_id="
                    + getIntent().getIntExtra(ActivitySearchShop_V2.SHOP_AREA,
                    ActivitySearchShop_V2.SHOP_AREA_1));
        }

    }

    private class JavaScriptInterface {
        private Context mContext;

        public JavaScriptInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void onItemClickListener(String shopID) {
            Intent intent = new Intent(getApplicationContext(), ActivityShopDetail_V2.class);
            intent.putExtra(ActivityShopDetail_V2.SHOP_ID, shopID);
            startActivity(intent);
        }

    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Volatile because the UI thread writes it and the watchdog thread reads it.
         */
        volatile boolean timeout; // Timeout flag

        private MyWebViewClient(boolean timeout) {
            this.timeout = timeout;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every page start arms the flag, and onPageFinished clears it.
            timeout = true;
            // Created in onPageStarted on the UI thread, so posted work runs on the UI thread.
            final Handler mHandler = new Handler();
            final Runnable mUpdateWebviewFromUIThread = new Runnable() {
                // this runnable will update ui from UI thread
                @Override
                public void run() {
                    String responseData = "<html><body style='background: white;'><p style='color: black; '><span style='font-size:20px; font-weight:bold'>Unable to load information.</span> <br/> Please check if your network connection is working properly or try again later.</p></body></html>";
                    webView.loadData(responseData, "text/html", null);
                }
            };
            // If the page has not finished after 60 sec, call runnable
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Each page start has its own sleeping thread, but all of them share one
                        // flag, so an earlier thread can also fire while a later load is still
                        // pending.
                        Thread.sleep(TIMEOUT_WEBVIEW);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (timeout) {
                        disMissLoading();
                        mHandler.post(mUpdateWebviewFromUIThread);
                    }
                }
            }).start();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link navigation is swapped for the same fixed page; returning true tells the
            // WebView the app has handled the URL.
            webView.loadUrl("https://shop-catalog.example/webview_html/2-5.html");
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            disMissLoading();
            // Clearing the flag stops any pending watchdog from replacing the loaded page.
            timeout = false; // Clear timeout flag
        }

    }
}
