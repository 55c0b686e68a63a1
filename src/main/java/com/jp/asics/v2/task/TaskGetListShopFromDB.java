/*
 * Loads the single TABLE_SHOP_DETAIL row for a given shop_id on a background thread and fills an
 * ItemMyShop_V2 through setters.
 */
package com.jp.asics.v2.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;

public class TaskGetListShopFromDB extends AsyncTask<String, Void, ItemMyShop_V2> {



    @Override
    protected ItemMyShop_V2 doInBackground(String... shopID) {
        DatabaseManager manager= DatabaseManager.getInstance();
        SQLiteDatabase db=manager.openDatabase();

        // SELECT * is read by position, so the code depends on the table's column order matching
        // the explicit list in TaskGetListShop. Column 0, the row id, is not copied.
        String sbQuery = "SELECT * FROM TABLE_SHOP_DETAIL WHERE shop_id = ?";
        Cursor cursor = db.rawQuery(sbQuery, new String[]{String.valueOf(shopID[0])});

        // The item is created before the query loop. If nothing matches, the item keeps only its
        // default field values; if several rows match, the last row's values remain.
        ItemMyShop_V2 item = new ItemMyShop_V2();

        while (cursor.moveToNext()) {
            item.setShopID(cursor.getString(1));
            item.setLat(cursor.getDouble(2));
            item.setLng(cursor.getDouble(3));
            item.setPassCode(cursor.getString(4));
            item.setShopName(cursor.getString(5));
            item.setZipCode(cursor.getString(6));
            item.setAddress(cursor.getString(7));
            item.setTelephoneNumber(cursor.getString(8));
            item.setFaxNumber(cursor.getString(9));
            item.setTimeOpen(cursor.getString(10));
            item.setTimeOpenSaturday(cursor.getString(11));
            item.setTimeOpenSundayHoliday(cursor.getString(12));
            item.setRegion(cursor.getString(13));
            item.setDayOff(cursor.getString(14));
            item.setDescriptionShop(cursor.getString(15));
        }

        cursor.close();
        manager.closeDatabase();
        return item;
    }





}
