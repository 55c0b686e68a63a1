/*
 * Loads the favourite products on a background thread by joining TABLE_PRODUCT_DETAIL with
 * TABLE_PRODUCT_FAVOURITE. doInBackground opens the shared database, lets getListFavorite fill a
 * fresh list from the join, and then closes the database. getListFavorite must therefore only run
 * while the database is open.
 */
package com.jp.asics.v2.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemProduct_V2;

import java.util.ArrayList;

public class TaskGetListFavoriteFromDB extends AsyncTask<Context, Void, ArrayList<ItemProduct_V2>> {


    @Override
    protected ArrayList<ItemProduct_V2> doInBackground(Context... context) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.openDatabase();
        ArrayList<ItemProduct_V2> data = new ArrayList<ItemProduct_V2>();
        getListFavorite(data, db);
        manager.closeDatabase();
        return data;
    }


    /**
     * Appends one ItemProduct_V2 per joined row to the given list and closes its own cursor,
     * leaving the database to the caller.
     */
    private void getListFavorite(ArrayList<ItemProduct_V2> data, SQLiteDatabase db) {
        String sbQuery = "SELECT pd.id, pd.genre, pd.product_id, pd.publish_page, pd.brand_name, pd.product_name, pd.product_sub_name, pd.product_description, pd.price , pd.brand_id "
                + " FROM TABLE_PRODUCT_DETAIL AS pd "
                + " INNER JOIN TABLE_PRODUCT_FAVOURITE AS pf "
                + " ON pd.product_id = pf.product_id";

        // The inner join drops favourites that have no detail row, and a product favourited twice
        // yields two items.
        Cursor cursor = db.rawQuery(sbQuery, null);

        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            String genre = cursor.getString(1);
            String productID = cursor.getString(2);
            String publishPage = cursor.getString(3);
            String brandName = cursor.getString(4);
            String productName = cursor.getString(5);
            String productSubName = cursor.getString(6);
            String productDescription = cursor.getString(7);
            String price = cursor.getString(8);

            int brand_id = cursor.getInt(9);

            // The constructor receives columns 1 to 8 in query order. Reading depends on the
            // SELECT list order, so reordering that list shifts every field.
            data.add(new ItemProduct_V2(genre, productID, publishPage, brandName, productName, productSubName, productDescription, price));
        }
        cursor.close();
    }
}
