/*
 * Receives broadcasts without acting on them; onReceive ignores both its context and its intent.
 */
package com.jp.asics.v2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadCastConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
