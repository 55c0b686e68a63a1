/*
 * Replaces the whole contents of TABLE_MY_SHOP with the shops in the first list argument, storing
 * each shop's ID and main-shop value.
 */
package com.jp.asics.v2.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;

/**
 * Insert all shop into database table TABLE_MY_SHOP
 */
public class TaskRegisterAllShopIntoDB extends
        AsyncTask<ArrayList<ItemMyShop_V2> , Void, Boolean> {

    @Override
    protected Boolean doInBackground(ArrayList<ItemMyShop_V2>... lists) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        SQLiteDatabase db = databaseManager.openDatabase();

        // The delete and the inserts share one transaction, so they commit together. For example,
        // with A and B stored and a list holding only C, the table ends with just C.
        db.beginTransaction();

        int n;
        //delete all old shop register 's table
        db.delete("TABLE_MY_SHOP", null, null);

        n = lists[0].size();
        for (int i = 0; i < n; i++){
            ContentValues contentValues = new ContentValues();
            contentValues.put("shop_id", lists[0].get(i).getShopID());
            contentValues.put("main_shop", lists[0].get(i).getIsMainShop());
            db.insert("TABLE_MY_SHOP", null, contentValues);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        databaseManager.closeDatabase();

        // The result does not depend on whether any insert returned -1.
        return true;
    }
}
