/*
 * Finds the TABLE_SHOP_DETAIL row whose pass_code equals the given string and returns it as an
 * ItemMyShop_V2.
 */
package com.jp.asics.v2.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;

public class TaskCheckPassCode extends AsyncTask<String, Void, ItemMyShop_V2>{



	@Override
	protected ItemMyShop_V2 doInBackground(String... params) {

		ItemMyShop_V2 itemMyShop=new ItemMyShop_V2();
        // The id stays -1 when no row matches, which marks a failed lookup. If several rows share
        // the pass code, the last row read wins.
        itemMyShop.setId(-1);
		DatabaseManager manager= DatabaseManager.getInstance();
		SQLiteDatabase db=manager.openDatabase();
		String sbQuery="SELECT id,shop_id,pass_code,shop_name FROM TABLE_SHOP_DETAIL WHERE pass_code = ?";
		Cursor cursor = db.rawQuery(sbQuery, new String[]{String.valueOf(params[0])});

		while (cursor.moveToNext()) {
			itemMyShop.setId(cursor.getInt(0));
			itemMyShop.setShopID(cursor.getString(1));
			itemMyShop.setPassCode(cursor.getString(2));
			itemMyShop.setShopName(cursor.getString(3));
		} 

		cursor.close();
		manager.closeDatabase();
		
		try {
			// Waits 200 ms before handing back the result. An interruption is only printed, and
			// the item is still returned.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return itemMyShop;
	}

}
