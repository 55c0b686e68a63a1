/*
 * Shows the size explanation screen: supplies its layout to ActivityBase and sets up the header
 * with the explain_size string as title.
 */
package com.jp.asics.v2.activity;

import android.os.Bundle;

import jp.telvedex.catalog.R;

public class ActivityExplainSize_V2 extends ActivityBase{

    @Override
    protected int layoutId() {
        return R.layout.activity_explain_size_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(R.string.explain_size);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }


}
