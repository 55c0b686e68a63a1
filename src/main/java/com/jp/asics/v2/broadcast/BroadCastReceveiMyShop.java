/*
 * Base receiver for my-shop events: it takes the ItemMyShop_V2 serialized under "my_shop" and
 * passes it to onReceiveData, or null if the extra is absent. An extra of another type fails the
 * cast with a ClassCastException.
 */
package com.jp.asics.v2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jp.asics.v2.item.ItemMyShop_V2;

abstract public class BroadCastReceveiMyShop extends BroadcastReceiver {

	public static final String MY_SHOP = "my_shop";
	public static final String ACTION_REGISTER_SHOP = "com.jp.asics.REGISTER_MY_SHOP";
	public static final String ACTION_REMOVE_MY_SHOP = "com.jp.asics.REGISTER_MY_SHOP_IN_SHOP_DETAIL";

	@Override
	public void onReceive(Context context, Intent intent) {
		ItemMyShop_V2 itemMyShop = (ItemMyShop_V2) intent.getSerializableExtra(MY_SHOP);
		onReceiveData(itemMyShop);
	}

	abstract protected void onReceiveData(ItemMyShop_V2 itemMyShop);

}
