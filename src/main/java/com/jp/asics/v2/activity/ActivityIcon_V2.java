/*
 * Shows the icon explanation screen: a fixed layout under the standard header, titled from a
 * string resource, with no other setup.
 */
package com.jp.asics.v2.activity;

import android.os.Bundle;

import jp.telvedex.catalog.R;

public class ActivityIcon_V2 extends ActivityBase {


    @Override
    protected int layoutId() {
        return R.layout.activity_icon_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(R.string.explain_icon);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }
}
