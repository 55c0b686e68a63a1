/*
 * Sets is_register to 0 on the TABLE_SHOP_DETAIL rows whose shop_id equals the first argument.
 * TABLE_MY_SHOP is not touched.
 */
package com.jp.asics.v2.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;

/**
 * Mark a shop as not registered in TABLE_SHOP_DETAIL
 */
public class TaskUnRegisterShop extends
        AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        SQLiteDatabase db = databaseManager.openDatabase();

        //TABLE_SHOP_DETAIL
        ContentValues valuesUpdate = new ContentValues();
        valuesUpdate.put("is_register", 0); //key 'is register' = 0: not register
        // The ID is bound as a query argument. If no row matches, nothing changes and the task
        // still returns true.
        db.update("TABLE_SHOP_DETAIL", valuesUpdate, " shop_id = ? ", new String[]{params[0]});

        databaseManager.closeDatabase();

        return true;
    }
}
