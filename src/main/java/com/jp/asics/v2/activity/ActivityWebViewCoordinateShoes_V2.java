/*
 * Screen with the shared header titled with the coordinate_shoes_v2 string and a text view that
 * shows the "TEST" extra when the launching intent carries it; initVariables does nothing.
 */
package com.jp.asics.v2.activity;

import android.os.Bundle;
import android.widget.TextView;

import jp.telvedex.catalog.R;

public class ActivityWebViewCoordinateShoes_V2 extends ActivityBase {

    private TextView txtTitle;

    @Override
    protected int layoutId() {
        return R.layout.activity_web_view_coordinate_shoes_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(R.string.coordinate_shoes_v2);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        // Without the extra, the text view keeps its layout text.
        if (getIntent().hasExtra("TEST")) {
            txtTitle.setText(getIntent().getStringExtra("TEST"));
        }
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }
}
