package com.jp.asics.v2.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;

public class TaskDeleteFavorite extends AsyncTask<String, Void, Boolean>{

	@Override
	protected Boolean doInBackground(String... params) {
		DatabaseManager manager= DatabaseManager.getInstance();
		SQLiteDatabase db=manager.openDatabase();
		ContentValues values = new ContentValues();
		// Clears the favourite flag on TABLE_PRODUCT_DETAIL rather than deleting a row. Returns
		// true even when no row matched.
		values.put("favourite", 0);
		db.update("TABLE_PRODUCT_DETAIL", values, "product_id = ? ", new String[]{params[0]+""});
		manager.closeDatabase();
		return true;
	}

}
