/*
 * Looks up one product id in TABLE_PRODUCT_FAVOURITE on a background thread and reports whether it
 * is a favourite.
 */
package com.jp.asics.v2.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.jp.asics.v2.database.DatabaseManager;

public class TaskCheckFavorite extends AsyncTask<String, Void, Boolean>{

	private boolean isFavorite =false;

	@Override
	protected Boolean doInBackground(String... params) {
		DatabaseManager manager= DatabaseManager.getInstance();
		SQLiteDatabase db=manager.openDatabase();
		String sbQueryProduct = "SELECT * FROM TABLE_PRODUCT_FAVOURITE WHERE product_id = ?";
		Cursor cursor = db.rawQuery(sbQueryProduct, new String[]{String.valueOf(params[0])});
		// Any matching row counts, so duplicate favourite rows for one id still give true. The
		// cursor and the shared database are released before the result is returned.
		if(cursor.getCount()>0 ){
			isFavorite=true;
		}

		Log.e("TaskCheckFavorite", "product: "+params[0]+", favorite: "+isFavorite);
		
		cursor.close();
		manager.closeDatabase();
		return isFavorite;
	}

}
