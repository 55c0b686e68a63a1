/*
 * Shows the heel-fitting shoes screen by giving ActivityBase its layout; both setup hooks are
 * empty, so no header or listeners are set.
 */
package com.jp.asics.v2.activity;

import android.os.Bundle;

import jp.telvedex.catalog.R;

public class ActivityFittingHeelShoes extends ActivityBase {

    @Override
    protected int layoutId() {
        return R.layout.activity_fitting_heel_shoes;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }


}
