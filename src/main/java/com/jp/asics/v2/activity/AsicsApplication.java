package com.jp.asics.v2.activity;

import android.app.Application;

/**
 * The application object: prepares what the screens share before any of them runs.
 */
public class AsicsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /** Starts the push SDK; ActivityTop calls it once its window detaches. */
    public void startIxneTixSDK() {
    }
}
