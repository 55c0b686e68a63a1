/*
 * Screen that shows one fixed web page under a header titled with the walking_life string.
 * initVariables uses webView and btnBack, which initViews assigns, so it has to run after
 * initViews. Both the header back button and the system back key first step back through the
 * WebView's history and leave the screen only when there is none. Two click listeners are defined
 * to open related screens, each sending an analytics event first.
 */
package com.jp.asics.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jp.asics.v2.view.AutoResizeTextView;
import com.jp.asics.v2.view.MyImageView;

import jp.telvedex.catalog.R;

public class ActivityWalkingLife_V2 extends ActivityBase {

    private AutoResizeTextView txtTitleActionBar;

    private MyImageView btnBack;
    private WebView webView;
    /**
     * Assigned in initViews. The listeners' onClick methods use it, so they rely on initViews
     * having run.
     */
    Tracker v3EasyTracker;

    // *** support shoes
    private View.OnClickListener onOpenSupportShoesListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), ActivityFittingOfBoots.class);
            intent.putExtra("url", "http://retail01.shoestore.example/store/webview_html/3_2.html");
            intent.putExtra("title sub coordinate shoes",
                    getResources().getString(R.string.support_shoes_v2));

            v3EasyTracker.send(MapBuilder.createEvent("ActivityWalkingLife_V2",
                    "onOpenSupportShoesListener",
                    "靴のお手入れ方法",
                    null).build());
            startActivity(intent);
        }
    };

    // *** coordinate shoes
    private View.OnClickListener onOpenCoordinateShoesListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sends the event before starting the next screen, so the event goes out even if the
            // start fails.
            v3EasyTracker.send(MapBuilder.createEvent("ActivityWalkingLife_V2",
                    "onOpenCoordinateShoesListener",
                    "足形計測とフィッティング",
                    null).build());
            onStartActivity(ActivityCoordinateShoes_V2.class);
        }
    };

    /**
     * Starts the given screen with no extras.
     */
    private void onStartActivity(Class<?> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_walking_life_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        btnBack = (MyImageView) findViewById(R.id.btnLeft);
        txtTitleActionBar = (AutoResizeTextView) findViewById(R.id.txt_title_actionbar);
        txtTitleActionBar.setText(getString(R.string.walking_life));
        webView = (WebView) findViewById(R.id.web_view);
        v3EasyTracker = EasyTracker.getInstance(this);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // JavaScript is on, and pinch zoom works without on-screen zoom buttons.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl("http://retail01.shoestore.example/store/webview_html/3_3.html");
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // History comes first, so a user who followed links returns page by page before the
            // screen closes.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();

        } else {
            // With no web history left, the default handling finishes the screen.
            super.onBackPressed();
        }
    }
}
