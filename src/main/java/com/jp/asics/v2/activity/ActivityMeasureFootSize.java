/*
 * Shows the foot-size measuring layout under the standard header, whose title is read from
 * resources as a string; nothing else is set up.
 */
package com.jp.asics.v2.activity;

import android.os.Bundle;

import jp.telvedex.catalog.R;

public class ActivityMeasureFootSize extends ActivityBase {

    @Override
    protected int layoutId() {
        return R.layout.activity_measure_foot_size;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(getResources().getString(R.string.coordinate_shoes_v2));
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }

}
