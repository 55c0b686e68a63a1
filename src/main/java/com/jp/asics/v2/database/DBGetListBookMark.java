/*
 * Reads the Bookmark table on a background thread into a list of ItemProduct_V2. It borrows the
 * connection from DatabaseManager and returns it once the cursor is closed.
 */
package com.jp.asics.v2.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.item.ItemProduct_V2;

import java.util.ArrayList;

public class DBGetListBookMark extends AsyncTask<Void, Void, ArrayList<ItemProduct_V2>> {
	
	@Override
	protected ArrayList<ItemProduct_V2> doInBackground(Void... params) {
		ItemProduct_V2 item;
		ArrayList<ItemProduct_V2> list = new ArrayList<ItemProduct_V2>();
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.openDatabase();
		
		// Of the seven selected columns, only material_id (index 1), price (2) and brand_id (6)
		// are copied into each item; an empty table yields an empty list.
		Cursor c = database.rawQuery("SELECT id,material_id,price,name,price_nuki,favourite,brand_id FROM Bookmark", null);
		
		while(c.moveToNext()){
			item = new ItemProduct_V2();
			item.setMaterial_id(c.getString(1));
			item.setPrice(c.getString(2));
			item.setBrandId(c.getString(6));
			
			list.add(item);
		}
		c.close();
		manager.closeDatabase();
		return list;
	}

}
