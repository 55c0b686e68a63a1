/*
 * Shows the newest-shoes layout unchanged; both setup hooks are empty, so no header or state is
 * prepared.
 */
package com.jp.asics.v2.activity;

import android.os.Bundle;

import jp.telvedex.catalog.R;

public class ActivityNewestShoes extends ActivityBase {

    @Override
    protected int layoutId() {
        return R.layout.activity_newest_shoes;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }
}
