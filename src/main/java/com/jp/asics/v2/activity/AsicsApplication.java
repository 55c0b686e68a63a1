/*
 * Sets up the process-wide helpers when the process starts, before any activity is created: the
 * database manager and the Volley singleton, both given this application. startIxneTixSDK then
 * starts the push SDK in a fixed order: delegate, instance and settings, GCM registration, and the
 * optional location service.
 */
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
        // Must run before any DatabaseManager.getInstance call, which throws IllegalStateException
        // otherwise.
        DatabaseManager.initializeInstance(this);
        VolleySingleton.init(this);
    }

    /** Starts the push SDK; ActivityTop calls it once its window detaches. */
    public void startIxneTixSDK() {
        // The SDK calls the delegate on registration, pushes and its message screen; this app
        // leaves every push to the SDK to show.
        com.ixnetix.sdk.IxneTixSDK.setPHDelegate(new com.ixnetix.sdk.IxneTixSDKDelegate() {
            public void didRegisterGCM(String gcmRegId) { }
            public void didFailToRegisterGCMWithError() { }
            public void didFailToRegisterRegIDWithError() { }
            public void didRegisterRegIDWithUserInfo() { }
            public boolean didReceivePushMessage(String pushInfoData) { return true; }
            public void didReceiveRemotePushNotificationWithStateActive(String pushInfoData) { }
            public void didReceiveRemotePushNotificationWithStateInactive(String pushInfoData) { }
            public void didCommitData() { }
            public void didFailToCommitDataWithError() { }
            public void livepasspushsdkViewWillAppear() { }
            public void livepasspushsdkViewDidAppear() { }
            public void livepasspushsdkViewDidStoppedVideo(int sec, int duration) { }
            public void livepasspushsdkViewWillDisappear() { }
            public void livepasspushsdkViewDidDisappear() { }
        });
        // Reads the settings file, then registers with GCM: HandleIntentService.onRegistered
        // gets the id and posts it.
        com.ixnetix.sdk.IxneTixSDK.getInstatnce(this);
        // The sender id comes from the settings that getInstatnce has just loaded, so getInstatnce
        // must come before this call.
        com.google.android.gcm.GCMRegistrar.register(this, com.ixnetix.sdk.IxneTixSDKConfig.getSenderId(this));
        // The location service starts only when the loaded settings enable it.
        if (com.ixnetix.sdk.IxneTixSDKConfig.getLocationEnabled(this)) {
            com.ixnetix.sdk.location.LocationManager.startLocationService(this);
        }
    }
}
