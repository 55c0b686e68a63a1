/*
 * Checks on a background thread whether TABLE_MY_SHOP contains a row with the given shop_id.
 */
package com.jp.asics.v2.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;

public class TaskCheckShopRegisteredFromDB extends AsyncTask<String, Void, Boolean>{

    private Boolean result = false;

    @Override
    protected Boolean doInBackground(String... strings) {

        DatabaseManager manager= DatabaseManager.getInstance();
        SQLiteDatabase db = manager.openDatabase();

        String[] columns = new String[] {"id", "shop_id", "main_shop"};
        String where = " shop_id = ? ";
        String[] wherePass = new String[]{strings[0]};

        Cursor cursor = db.query("TABLE_MY_SHOP", columns, where, wherePass, null, null, null);

        // The loop only sets result to true for each row found, so at least one match gives true.
        // The selected columns themselves are never read.
        while (cursor.moveToNext()){
            result = true;
        }

        cursor.close();
        manager.closeDatabase();

        return result;
    }
}
