/*
 * Looks up every shop that stocks a given product id in the local SQLite database and returns them
 * as shop items, off the UI thread. doInBackground opens the shared database through the
 * DatabaseManager singleton, runs one join query and maps each cursor row into an ItemMyShop_V2.
 * It closes the cursor before releasing the database.
 */
package com.jp.asics.v2.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;

public class TaskGetListShopWithProductID extends AsyncTask<String, Void, ArrayList<ItemMyShop_V2>>{
	
	@Override
	protected ArrayList<ItemMyShop_V2> doInBackground(String... params) {
		String query;
		Cursor c;
		int id;
		String pass_code;
		String shop_id;
		String shop_name;
		String zip_code;
		String address;
		String phone_number;
		String fax_number;
		String dayOff;
		double lat;
		double lon;
		String time_open;
		String time_open_saturday;
		String time_open_sunday_holiday;
		String region;
		String description;
		ArrayList<ItemMyShop_V2> listData = new ArrayList<>();
		DatabaseManager databaseManager = DatabaseManager.getInstance();
		SQLiteDatabase database = databaseManager.openDatabase();
		// DISTINCT collapses repeated rows when TABLE_PRODUCT_SHOP links the same shop to the
		// product more than once, so each shop appears once. The columns are read below by
		// position, so their order here must match indexes 0 to 15.
		query = "SELECT DISTINCT TABLE_SHOP_DETAIL.id,TABLE_SHOP_DETAIL.shop_id,lat,long,pass_code,shop_name,zip_code,address,phone_number,fax_number,time_open,time_open_saturday,time_open_sunday_holiday,region,day_off,description FROM "+
				"TABLE_SHOP_DETAIL INNER JOIN TABLE_PRODUCT_SHOP ON TABLE_SHOP_DETAIL.shop_id=TABLE_PRODUCT_SHOP.shop_id WHERE TABLE_PRODUCT_SHOP.product_id=?";
		// params[0] is the product id bound to the single placeholder; a product with no linked
		// shop gives an empty list.
		c = database.rawQuery(query, new String[]{params[0]});
		while(c.moveToNext()){
			id = c.getInt(0);
			shop_id = c.getString(1);
			lat = c.getDouble(2);
			lon = c.getDouble(3);
			pass_code = c.getString(4);
			shop_name = c.getString(5);
			zip_code = c.getString(6);
			address = c.getString(7);
			phone_number = c.getString(8);
			fax_number = c.getString(9);
			time_open = c.getString(10);
			time_open_saturday = c.getString(11);
			time_open_sunday_holiday= c.getString(12);
			region = c.getString(13);
			dayOff = c.getString(14);
			description = c.getString(15);
			// The constructor order differs from the column order (zip_code before shop_name,
			// address after fax_number), so keep both in step when changing either.
			listData.add(new ItemMyShop_V2(id,shop_id,pass_code,zip_code,shop_name,phone_number,fax_number,address,
					dayOff,description,lat,lon,time_open,time_open_saturday,time_open_sunday_holiday,region, false,0));
		}
		c.close();
		databaseManager.closeDatabase();
		return listData;
	}
}
