/*
 * Shows the laces layout as it is; neither views nor variables need setup, and no header is set
 * up.
 */
package com.jp.asics.v2.activity;

import android.os.Bundle;

import jp.telvedex.catalog.R;

public class ActivityLaces extends ActivityBase {

    @Override
    protected int layoutId() {
        return R.layout.activity_laces;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }
}
