/*
 * Base receiver for bookmark events: it reads the string extra under "product_id" and hands it to
 * the subclass hook, which gets null if the extra is missing.
 */
package com.jp.asics.v2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

abstract public class BroadCastFavorite extends BroadcastReceiver {

	/**
	 * Both actions reach the same hook, and the intent's action is not forwarded, so a subclass
	 * cannot tell them apart.
	 */
	public static final String ACTION_BOOKMARK = "com.jp.ascis.ACTION_BOOKMARK";
	public static final String ACTION_UN_BOOKMARK = "com.jp.ascis.ACTION_UN_BOOKMARK";
	public static final String PRODUCT_ID = "product_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		String productID = intent.getStringExtra(PRODUCT_ID);
		onReceiveProductID(productID);
	}

	abstract protected void onReceiveProductID(String productID);

}
