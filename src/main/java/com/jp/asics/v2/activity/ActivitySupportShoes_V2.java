/*
 * Shows a static screen from its layout, setting only the header title; initVariables is left
 * empty because nothing needs initializing.
 */
package com.jp.asics.v2.activity;

import android.os.Bundle;

import jp.telvedex.catalog.R;

public class ActivitySupportShoes_V2 extends ActivityBase {

    @Override
    protected int layoutId() {
        return R.layout.activity_support_shoes_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(getResources().getString(R.string.title_support_shoes_v2));
        
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        
    }

}
