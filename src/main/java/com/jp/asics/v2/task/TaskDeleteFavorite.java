package com.jp.asics.v2.task;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;

public class TaskDeleteFavorite extends AsyncTask<String, Void, Boolean>{

	@Override
	protected Boolean doInBackground(String... params) {
		DatabaseManager manager= DatabaseManager.getInstance();
		SQLiteDatabase db=manager.openDatabase();
		// Deletes the product's TABLE_PRODUCT_FAVOURITE rows. Returns true even when no row matched.
		db.delete("TABLE_PRODUCT_FAVOURITE", "product_id = ? ", new String[]{params[0]+""});
		manager.closeDatabase();
		return true;
	}

}
