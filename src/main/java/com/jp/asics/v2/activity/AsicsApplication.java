package com.jp.asics.v2.activity;

import android.app.Application;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.utils.VolleySingleton;

/**
 * The application object: prepares what the screens share before any of them runs.
 */
public class AsicsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.initializeInstance(this);
        VolleySingleton.init(this);
    }

    /** Starts the push SDK; ActivityTop calls it once its window detaches. */
    public void startIxneTixSDK() {
    }
}
