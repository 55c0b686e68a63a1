/*
 * Base receiver for shop changes: it casts the "my_shop" serializable extra to ItemMyShop_V2 and
 * calls onChangeShop with it, passing null when the extra is missing.
 */
package com.jp.asics.v2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jp.asics.v2.item.ItemMyShop_V2;

abstract public class BroadcastChangeShopInProductDetail extends BroadcastReceiver {
	public static final String MY_SHOP = "my_shop";
	public static final String ACTION_REMOVE_SHOP = "com.jp.asics.ACTION_REMOVE_SHOP";

	@Override
	public void onReceive(Context context, Intent intent) {
		ItemMyShop_V2 item = (ItemMyShop_V2) intent.getSerializableExtra(MY_SHOP);
		onChangeShop(item);
	}

	abstract protected void onChangeShop(ItemMyShop_V2 item);

}
