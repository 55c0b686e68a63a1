/*
 * Adds one row for the first argument's shop to TABLE_MY_SHOP, without removing existing rows, and
 * returns true whatever insert returns.
 */
package com.jp.asics.v2.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;

/**
 * Insert a shop into database table TABLE_MY_SHOP
 */
public class TaskRegisterShopIntoDB extends
        AsyncTask<ItemMyShop_V2, Void, Boolean> {

    @Override
    protected Boolean doInBackground(ItemMyShop_V2... item) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        SQLiteDatabase db = databaseManager.openDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("shop_id", item[0].getShopID());
        contentValues.put("main_shop", item[0].getIsMainShop());
        // Only item[0] is stored; any further arguments are ignored.
        db.insert("TABLE_MY_SHOP", null, contentValues);

        databaseManager.closeDatabase();

        return true;
    }
}
