/*
 * Reads the shops that appear in both the shop-detail table and the registered-shop table, in the
 * order they were registered, and returns them as shop items on a background thread. The read runs
 * inside a transaction, which is committed and ended before the cursor and the shared database
 * handle are released.
 */
package com.jp.asics.v2.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;

public class TaskLoadShopRegisteredFromDB extends AsyncTask<Void, Void, ArrayList<ItemMyShop_V2>> {

    @Override
    protected ArrayList<ItemMyShop_V2> doInBackground(Void... params) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        SQLiteDatabase db = databaseManager.openDatabase();

        db.beginTransaction();

        ArrayList<ItemMyShop_V2> data = new ArrayList<>();
        //find all registered shops with their details
        String selectShop = "SELECT TABLE_SHOP_DETAIL.id, TABLE_SHOP_DETAIL.shop_id,"
                + "lat,"
                + "long,"
                + "pass_code,"
                + "shop_name,"
                + "zip_code,"
                + "address,"
                + "phone_number,"
                + "fax_number,"
                + "time_open,"
                + "time_open_saturday,"
                + "time_open_sunday_holiday,"
                + "region,"
                + "day_off,"
                + "description,"
                + " main_shop"

                + " FROM TABLE_SHOP_DETAIL"
                + " INNER JOIN TABLE_MY_SHOP ON TABLE_SHOP_DETAIL.shop_id = TABLE_MY_SHOP.shop_id"
                + " ORDER BY TABLE_MY_SHOP.id";
        // The inner join drops shops that have no TABLE_MY_SHOP row. Ordering by TABLE_MY_SHOP.id
        // returns them in insertion order. No matching rows gives an empty list.
        Cursor cur = db.rawQuery(selectShop, null);


        while (cur.moveToNext()) {
            // The getter indexes follow the SELECT list, so index 0 is TABLE_SHOP_DETAIL.id and
            // index 16 is main_shop. Any change to the column list must shift these indexes too.
            int id = cur.getInt(0); //cursor column starts at 0
            String shopID = cur.getString(1);
            double lat = cur.getDouble(2);
            double lon = cur.getDouble(3);
            String passCode = cur.getString(4);
            String shopName = cur.getString(5);
            String zipCode = cur.getString(6);
            String address = cur.getString(7);
            String phoneNumber = cur.getString(8);
            String faxNumber = cur.getString(9);
            String timeOpen = cur.getString(10);
            String timeOpenSaturday = cur.getString(11);
            String timeOpenSundayHoliday = cur.getString(12);
            String region = cur.getString(13);
            String dayOff = cur.getString(14);
            String description = cur.getString(15);
            int isMainShop = cur.getInt(16);

            // Each item gets false and 1 in fixed positions, plus the main-shop value read from
            // the row.
            data.add(new ItemMyShop_V2(id, shopID, passCode, zipCode, shopName, phoneNumber, faxNumber, address, dayOff, description, lat, lon, timeOpen, timeOpenSaturday, timeOpenSundayHoliday, region, false, 1, isMainShop));
        }


        db.setTransactionSuccessful();
        db.endTransaction();
        cur.close();
        databaseManager.closeDatabase();

        return data;
    }


}
