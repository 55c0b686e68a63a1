/*
 * Reads the saved my-shop rows from the local database on a background thread and returns one
 * ItemMyShop_V2 per row, carrying only its shop id and main-shop flag.
 */
package com.jp.asics.v2.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;

public class TaskGetMyShop extends AsyncTask<Void, Void, ArrayList<ItemMyShop_V2>>{
	@Override
	protected ArrayList<ItemMyShop_V2> doInBackground(Void... params) {
		String query;
		Cursor c;
		DatabaseManager databaseManager = DatabaseManager.getInstance();
		SQLiteDatabase database = databaseManager.openDatabase();
		query = "SELECT id,shop_id, main_shop FROM "
				+ "TABLE_MY_SHOP";
		c = database.rawQuery(query, null);
		ArrayList<ItemMyShop_V2> listData = new ArrayList<>();
		String idShop;
		int main_shop;
		ItemMyShop_V2 item;
		while (c.moveToNext()) {
			// Only columns 1 and 2 are copied into the item; column 0 (id) is not read back.
			idShop = c.getString(1);
			main_shop = c.getInt(2);
			item = new ItemMyShop_V2();
			item.setShopID(idShop);
			item.setIsMainShop(main_shop);
			listData.add(item);
		}
		c.close();
		databaseManager.closeDatabase();
		return listData;
	}
}
