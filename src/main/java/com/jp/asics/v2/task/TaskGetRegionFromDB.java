/*
 * Builds a region-grouped shop list from the local database on a background thread.
 * getRegionFromDB first fills the ordered list of region names. doInBackground then runs one query
 * per region and wraps that region's shops, ordered by shop_index, in an ItemNameShopWithGPS_V2
 * titled with the region name. The database stays open across all queries and is released once at
 * the end, and every region yields a group, even one with no rows.
 */
package com.jp.asics.v2.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.item.ItemNameShopWithGPS_V2;

import java.util.ArrayList;

public class TaskGetRegionFromDB extends AsyncTask<Context, Void, ArrayList<ItemNameShopWithGPS_V2>> {
	/**
	 * These working references are reassigned to fresh objects on every loop pass, so groups
	 * already added to the result are not overwritten.
	 */
	private ItemNameShopWithGPS_V2 itemNameShopWithGPS_v2;
	private ArrayList<ItemMyShop_V2> listItemMyShopV2s;
	private ItemMyShop_V2 itemMyShop_v2;

	@Override
	protected ArrayList<ItemNameShopWithGPS_V2> doInBackground(Context... params) {
		String query;
		Cursor c;
		int _id;
		String shop_id;
		double lat;
		double lon;
		String pass_code;
		String shop_name;
		String zip_code;
		String address;
		String phone;
		String fax;
		String timeOpen;
		String dayOff;
		String description;
		String open_saturday;
		String open_sunday_holiday;
		String region;
		ArrayList<String> listRegion = new ArrayList<String>();
		DatabaseManager databaseManager = DatabaseManager.getInstance();
		SQLiteDatabase database = databaseManager.openDatabase();
		ArrayList<ItemNameShopWithGPS_V2> listData = new ArrayList<>();
		getRegionFromDB(database, listRegion);
		int maxLengthRegion = listRegion.size();
		for (int i = 0; i < maxLengthRegion; i++) {
			itemNameShopWithGPS_v2 = new ItemNameShopWithGPS_V2();
			listItemMyShopV2s = new ArrayList<>();
			itemNameShopWithGPS_v2.setTitle(listRegion.get(i));
			// Columns are read by position 0 to 15; shop_index, at position 16, is not read back.
			query = "SELECT id,shop_id,lat,long,pass_code,shop_name,zip_code,address,phone_number,fax_number,time_open,time_open_saturday,"
					+ "time_open_sunday_holiday, region,day_off,description"
					+ ",shop_index FROM "
					+ "TABLE_SHOP_DETAIL WHERE region"
					+ "=?" + " ORDER BY shop_index";
			c = database.rawQuery(query, new String[]{listRegion.get(i)});

			while (c.moveToNext()) {
				_id = c.getInt(0);
				shop_id = c.getString(1);
				lat = c.getDouble(2);
				lon = c.getDouble(3);
				pass_code = c.getString(4);
				shop_name = c.getString(5);
				zip_code = c.getString(6);
				address = c.getString(7);
				phone = c.getString(8);
				fax = c.getString(9);
				timeOpen = c.getString(10);
				open_saturday = c.getString(11);
				open_sunday_holiday = c.getString(12);
				region = c.getString(13);
				dayOff = c.getString(14);
				description = c.getString(15);
				itemMyShop_v2 = new ItemMyShop_V2(_id, shop_id, pass_code,
						zip_code, shop_name, phone, fax, address, dayOff, description,
						lat, lon, timeOpen, open_saturday, open_sunday_holiday,
						region, false,0);
				listItemMyShopV2s.add(itemMyShop_v2);
			}
			itemNameShopWithGPS_v2.setListShop(listItemMyShopV2s);
			listData.add(itemNameShopWithGPS_v2);
			// Each cursor is closed inside the loop before the next region's query opens another.
			c.close();
		}
		databaseManager.closeDatabase();
		return listData;
	}

	// get distinct region from db
	private void getRegionFromDB(
			SQLiteDatabase database,
			ArrayList<String> listRegion) {
		// DISTINCT applies to the region and region_index pair, so a region stored with two
		// different indexes is listed twice. ORDER BY region_index sets the order of the groups in
		// the result.
		String query = "SELECT DISTINCT region, region_index FROM "
				+ "TABLE_SHOP_DETAIL ORDER BY region_index";
		Cursor c = database.rawQuery(query, null);
		String region;
		while (c.moveToNext()) {
			region = c.getString(0);
			listRegion.add(region);
		}
		c.close();
	}

}
