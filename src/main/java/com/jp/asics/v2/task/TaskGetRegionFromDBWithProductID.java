/*
 * Groups shops by region like TaskGetRegionFromDB, but includes only shops linked to a product id
 * in TABLE_PRODUCT_SHOP. Region names still come from all shops, so each region is queried
 * together with the product id. Regions that return no shop are dropped instead of being kept as
 * empty groups. The shared database is opened once, used for every per-region query and released
 * at the end.
 */
package com.jp.asics.v2.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.item.ItemNameShopWithGPS_V2;

import java.util.ArrayList;

public class TaskGetRegionFromDBWithProductID extends AsyncTask<String, Void, ArrayList<ItemNameShopWithGPS_V2>> {
	private ItemNameShopWithGPS_V2 itemNameShopWithGPS_v2;
	private ArrayList<ItemMyShop_V2> listItemMyShopV2s;
	private ItemMyShop_V2 itemMyShop_v2;

	@Override
	protected ArrayList<ItemNameShopWithGPS_V2> doInBackground(String... params) {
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
			listItemMyShopV2s = new ArrayList<ItemMyShop_V2>();
			itemNameShopWithGPS_v2.setTitle(listRegion.get(i));
			// DISTINCT removes duplicate join rows when a shop is linked to the product more than
			// once. The two placeholders take the product id and then the region, matching the
			// argument array order below.
			query = "SELECT DISTINCT TABLE_SHOP_DETAIL.id,TABLE_SHOP_DETAIL.shop_id,lat,long,pass_code,shop_name,zip_code,address,phone_number,fax_number,time_open,time_open_saturday,"+ 
					"time_open_sunday_holiday, region,day_off,description,"
					+"shop_index FROM "
					+ "TABLE_SHOP_DETAIL INNER JOIN TABLE_PRODUCT_SHOP ON TABLE_SHOP_DETAIL.shop_id=TABLE_PRODUCT_SHOP.shop_id WHERE product_id=?"+
					" AND region=?"+" ORDER BY shop_index";
			// params[0] is the product id. For example, with regions A and B where only B has a
			// matching shop, the result is one group titled B.
			c = database.rawQuery(query, new String[]{params[0], listRegion.get(i)});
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
						zip_code, shop_name, phone, fax, address, dayOff,description,
						lat, lon, timeOpen, open_saturday, open_sunday_holiday,
						region, false,0);
				listItemMyShopV2s.add(itemMyShop_v2);
			}
			itemNameShopWithGPS_v2.setListShop(listItemMyShopV2s);
			// This check is needed because the region list is not filtered by product, so some
			// regions match no shop.
			if(itemNameShopWithGPS_v2.getListShop().size()!=0){
				listData.add(itemNameShopWithGPS_v2);
			}			
			// Closing the cursor on each pass frees that region's result before the next query.
			c.close();
		}
		databaseManager.closeDatabase();
		return listData;
	}

	// get distinct region from db
	private void getRegionFromDB(
			SQLiteDatabase database,
			ArrayList<String> listRegion) {
		// Lists distinct region and region_index pairs ordered by region_index, the same listing
		// as in TaskGetRegionFromDB.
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
