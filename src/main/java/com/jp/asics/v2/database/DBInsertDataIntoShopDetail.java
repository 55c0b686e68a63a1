/*
 * Writes a list of shops into TABLE_SHOP_DETAIL on a background thread, one row per item, through
 * the DatabaseManager connection.
 */
package com.jp.asics.v2.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;

/**
 * Inserting data into database
 * input: ItemMyShop_V2
 * output: return true
 * */
public class DBInsertDataIntoShopDetail extends AsyncTask<ArrayList<ItemMyShop_V2>, Void, Boolean> {

	@Override
	protected Boolean doInBackground(ArrayList<ItemMyShop_V2>... params) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase database = dbManager.openDatabase();
		// A single ContentValues is refilled for each item. All fifteen keys are overwritten on
		// every pass, so no value from the previous shop carries into the next row.
		ContentValues cv = new ContentValues();
		// Only the first list passed to execute is read and any further lists are ignored; a null
		// list throws a NullPointerException in the loop.
		ArrayList<ItemMyShop_V2> items = params[0];
		for (ItemMyShop_V2 item : items) {
			cv.put("shop_id", item.getShopID());
			cv.put("lat", item.getLat());
			cv.put("long", item.getLng());
			cv.put("pass_code", item.getPassCode());
			cv.put("shop_name", item.getShopName());
			cv.put("zip_code", item.getZipCode());
			cv.put("address", item.getAddress());
			cv.put("phone_number", item.getTelephoneNumber());
			cv.put("fax_number", item.getFaxNumber());
			cv.put("time_open", item.getTimeOpen());
			cv.put("time_open_saturday", item.getTimeOpenSaturday());
			cv.put("time_open_sunday_holiday", item.getTimeOpenSundayHoliday());
			cv.put("region", item.getRegion());
			cv.put("day_off", item.getDayOff());
			cv.put("description", item.getDescriptionShop());

			database.insert("TABLE_SHOP_DETAIL", null, cv);
		}

		database.close();
		// Returns true whatever insert reported, since its -1 failure result is never checked.
		return true;
	}

}
