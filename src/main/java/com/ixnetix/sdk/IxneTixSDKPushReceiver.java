/*
 * GCM broadcast receiver that names HandleIntentService as the service that handles incoming GCM
 * intents.
 */
package com.ixnetix.sdk;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class IxneTixSDKPushReceiver extends GCMBroadcastReceiver {

	   @Override
	    protected String getGCMIntentServiceClassName(Context context) {
	        return HandleIntentService.class.getName();
	    }

}
