/*
 * Opens the web page named in the LINK_URL extra inside a WebView and sends every link the page
 * navigates to out to an external viewer through ACTION_VIEW. Page script can call
 * Android.onItemClickListener with an item ID, which records an analytics event and opens the
 * product detail screen for that ID.
 */
package com.jp.asics.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import jp.telvedex.catalog.R;

public class ActivitySpecialPage extends ActivityBase {

    /**
     * Intent extra key holding the address of the page to load.
     */
    public static final String LINK_URL = "LINK URL";

    WebView wvSpecial;

    private String linkPageReceive;

    private Tracker v3EasyTracker;

    @Override
    protected int layoutId() {
        return R.layout.activity_special_page;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(getResources().getString(R.string.special));

     // Create v3 Tracker
        v3EasyTracker = EasyTracker.getInstance(this);
        wvSpecial = (WebView) findViewById(R.id.web_view_special_page);

    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        if (getIntent().hasExtra(LINK_URL)) {
            linkPageReceive = getIntent().getStringExtra(LINK_URL);
        }
        wvSpecial.getSettings().setJavaScriptEnabled(true);
        // Every navigation leaves the WebView: the URL goes to whatever app handles it, and
        // returning true stops the WebView from loading it itself.
        wvSpecial.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

                return true;
            }
        });
        // Exposes onItemClickListener to page script under the name Android.
        wvSpecial.addJavascriptInterface(new JavaScriptInterface(getApplicationContext()), "Android");
        wvSpecial.loadUrl(linkPageReceive);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private class JavaScriptInterface {
        /** Instantiate the interface and set the context */
        public JavaScriptInterface(Context c) {
            mContext = c;
        }

        private Context mContext;

        @JavascriptInterface
        public void onItemClickListener(String id) {
            // The clicked id is recorded as the event label, then passed to the detail screen
            // under "shop detail id".
            v3EasyTracker.send(MapBuilder.createEvent("ActivitySpecialPage", "onItemClickListener", id, null)
                    .build());
          Intent intent = new Intent(getApplicationContext(), ActivityProductDetail_V2.class);
          intent.putExtra("shop detail id", id);
          startActivity(intent);
        }
        
    }

}
