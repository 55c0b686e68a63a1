/*
 * Base receiver that forwards the string extra stored under "id" to onReceiveData, passing null
 * when the sender left it out.
 */
package com.jp.asics.v2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

abstract public class BroadCastUnbookmark extends BroadcastReceiver {

	public static final String ACTION_BOOKMARK = "com.jp.asics.BOOKMARK_PRODUCT";
	public static final String PRODUCT_ID = "id";

	@Override
	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra(PRODUCT_ID);
		onReceiveData(id);
	}

	abstract protected void onReceiveData(String id);
}
