/*
 * Reports on a background thread whether TABLE_MY_SHOP holds any row.
 */
package com.jp.asics.v2.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;

public class TaskCheckHasMyShop extends AsyncTask<Void, Void, Boolean>{


    @Override
    protected Boolean doInBackground(Void... params) {
        boolean isHasShop=false;
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.openDatabase();
        String sbQuery = "SELECT id FROM TABLE_MY_SHOP";
        Cursor cursor = db.rawQuery(sbQuery, null);
        // Only the row count matters and the selected id values are never read. An empty table
        // gives false. The cursor is closed before the shared database handle is released.
        if(cursor.getCount()!=0){
            isHasShop=true;
        }else{
            isHasShop=false;
        }
        cursor.close();
        manager.closeDatabase();
        return isHasShop;
    }

}
