/*
 * Static helpers map item objects to ContentValues rows for the shop, product and shop-product
 * tables. Others read a JSON text file in one piece, either from the app's assets or from the
 * current folder under its files directory. DBInsertMasterData uses the converters for each row it
 * inserts.
 */
package com.jp.asics.v2.database;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.item.ItemProduct_V2;
import com.jp.asics.v2.item.ItemShop_Product_V2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBUtils {

	public static final ContentValues convertProductDetailToDB(ItemProduct_V2 item) {
		ContentValues cv = new ContentValues();

		cv.put("genre", item.getGenre());
		cv.put("product_id", item.getProductID());
		cv.put("publish_page", item.getPage());
		cv.put("brand_name", item.getBrandName());
		cv.put("product_name", item.getProductName());
		cv.put("product_sub_name", item.getProductSubName());
		cv.put("product_description", item.getDecs());
		cv.put("price", item.getPrice());
		// brand_id is always stored as 0, whatever brand the item carries.
		cv.put("brand_id", 0);

		return cv;
	}

	/**
	 * Writes the same fifteen shop columns as DBInsertDataIntoShopDetail, plus region_index and
	 * shop_index.
	 */
	public static final ContentValues convertShopItemToDB(ItemMyShop_V2 item) {
		ContentValues cv = new ContentValues();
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
		cv.put("region_index", item.getRegionIndex());
		cv.put("shop_index", item.getShopIndex());
		return cv;
	}
	
	public static final ContentValues convertProduct_Shop(ItemShop_Product_V2 item) {
		ContentValues cv = new ContentValues();
		cv.put("product_id", item.getProductID());
		cv.put("shop_id", item.getShopID());
		return cv;
	}

	public static final String loadJSONFromAsset(Context context, String strFileName) {

		String tContents = "";
		try {
			InputStream stream = context.getAssets().open(strFileName);

			// available() sizes the buffer and a single read fills it, so the whole asset is
			// expected at once. An open or read failure is logged and the empty initial result is
			// returned.
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			// Bytes are decoded with the platform default charset.
			tContents = new String(buffer);
		} catch (IOException e) {
			Log.e("ActivityHome_V2", "Khong the mo file json, Xem lai " + e.getMessage());
		}

		return tContents;
	}

	public static final String loadJSONFromLocal(Context context, String strFileName) {
		String tContents = "";
		// Builds filesDir/current/name, so "shop.json" resolves to the file shop.json inside the
		// current folder of app storage.
		File file = new File(context.getFilesDir().getPath() + File.separator + "current" + File.separator + strFileName);
		try {
			InputStream stream = new FileInputStream(file);
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (IOException e) {

		}
		// A missing or unreadable file is caught without logging, so callers get the empty string
		// and cannot tell it apart from an empty file.
		return tContents;
	}

}
