/*
 * Writes a list of products into TABLE_PRODUCT_DETAIL on a background thread, converting each item
 * with DBUtils and inserting one row per item.
 */
package com.jp.asics.v2.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DBUtils;
import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemProduct_V2;

import java.util.List;

public class TaskInsertListProduct extends AsyncTask<List<ItemProduct_V2>, Void, Boolean> {
	@Override
	protected Boolean doInBackground(List<ItemProduct_V2>... params) {
		DatabaseManager databaseManager = DatabaseManager.getInstance();
		SQLiteDatabase database = databaseManager.openDatabase();
		ItemProduct_V2 itemProduct;
		ContentValues cv;
		// Only the first argument list is used, and an empty list inserts nothing.
		int length = params[0].size();
		for (int i = 0; i < length; i++) {
			itemProduct = params[0].get(i);
			cv = DBUtils.convertProductDetailToDB(itemProduct);
			// Each insert runs on its own, outside a transaction. The row id it returns is not
			// checked, so the task returns true whenever the loop completes.
			database.insert("TABLE_PRODUCT_DETAIL", null, cv);
		}
		databaseManager.closeDatabase();
		return true;
	}

}
