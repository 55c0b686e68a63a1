/*
 * Shows the URL passed in the URL_WEB extra in a WebView, with a loading indicator that is hidden
 * when the page finishes. At each page start a background thread waits 60 s. If the page still has
 * not finished by then, it hides the indicator and replaces the content with a fixed error
 * message. Any link the page tries to follow reloads the start URL instead.
 */
package com.jp.asics.v2.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.telvedex.catalog.R;

public class ActivityWebView extends ActivityBase {
    /**
     * 60 × 1000 = 60000 ms.
     */
    private static final long TIMEOUT_WEBVIEW = 60 * 1000; // default 60s

    private WebView webView;
    private String urlWeb;

    /**
     * Extra key callers use to pass the page address. Without it, urlWeb stays null.
     */
    public static final String URL_WEB = "url_web";

    @Override
    protected int layoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.web_view);
        // The indicator shown here is hidden in onPageFinished or by the timeout thread.
        showLoading();
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        if (getIntent().hasExtra(URL_WEB)) {
            urlWeb = getIntent().getExtras().getString(URL_WEB);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new MyWebViewClient(true));
        webView.loadUrl(urlWeb);
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Written on the UI thread and read on the timer thread, hence volatile.
         */
        volatile boolean timeout;

        private MyWebViewClient(boolean timeout) {
            this.timeout = timeout;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            timeout = true;
            // set timeout webview
            final Handler mHandler = new Handler();
            final Runnable mUpdateWebviewFromUIThread = new Runnable() {
                @Override
                public void run() {
                    String summary = "<html><body style='background: white;'>"
                            + "<p style='color: black; '><span style='font-size:20px; font-weight:bold'>Unable to load information.</span> <br/> "
                            + "Please check if your network connection is working properly or try again later.</p>" + "</body></html>";
                    webView.loadData(summary, "text/html", null);
                }
            };
            // Each page start launches its own thread, and all share one flag. A thread that wakes
            // reads the state of the latest page, not the one that started it.
            Thread timeThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(TIMEOUT_WEBVIEW);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // onPageStarted sets this flag and onPageFinished clears it.
                    if (timeout) {
                        disMissLoading();
                        mHandler.post(mUpdateWebviewFromUIThread);
                    }
                }
            });
            timeThread.start();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads urlWeb again and returns true, so tapping a link on the page
            // reloads the start page.
            webView.loadUrl(urlWeb);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            disMissLoading();
            timeout = false;
        }
    }
}
