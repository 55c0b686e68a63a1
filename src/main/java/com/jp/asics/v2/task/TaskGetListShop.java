/*
 * Reads every row of TABLE_SHOP_DETAIL on a background thread and returns the rows as
 * ItemMyShop_V2 objects. Each row's sixteen columns are fetched by position and passed to the long
 * constructor.
 */
package com.jp.asics.v2.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;

public class TaskGetListShop extends AsyncTask<Context, Void, ArrayList<ItemMyShop_V2>>{
    @Override
    protected ArrayList<ItemMyShop_V2> doInBackground(Context... context) {
        DatabaseManager manager= DatabaseManager.getInstance();
        SQLiteDatabase db=manager.openDatabase();
        ArrayList<ItemMyShop_V2> data = null;

        data = new ArrayList<ItemMyShop_V2>();
        // The cursor indices below follow this column list, so inserting or reordering a column
        // here means renumbering every getX call. The column named long is read into lng.
        String selectQuery = "SELECT id,shop_id,lat,long,pass_code,shop_name,zip_code,address,phone_number,fax_number,time_open,time_open_saturday,time_open_sunday_holiday,region,day_off,description FROM TABLE_SHOP_DETAIL";
        Cursor cursor = db.rawQuery(selectQuery, null);

        String shopID, passCode, zipCode, shopName, phoneNumber, faxNumber, address, dayOff, descriptionShop, region;
        double lat, lng;
        String timeOpen, timeOpenSaturday, timeOpenSundayHoliday;

        while (cursor.moveToNext()) {

            int id = cursor.getInt(0);
            shopID = cursor.getString(1);
            lat = cursor.getDouble(2);
            lng = cursor.getDouble(3);
            passCode = cursor.getString(4);
            shopName = cursor.getString(5);
            zipCode = cursor.getString(6);
            address = cursor.getString(7);
            phoneNumber = cursor.getString(8);
            faxNumber = cursor.getString(9);
            timeOpen = cursor.getString(10);
            timeOpenSaturday = cursor.getString(11);
            timeOpenSundayHoliday = cursor.getString(12);
            region = cursor.getString(13);
            dayOff = cursor.getString(14);
            descriptionShop = cursor.getString(15);

            // The constructor order differs from the query order. passCode comes before zipCode
            // and shopName, and lat and lng come after the description, so each argument must be
            // matched by name, not by column index. The trailing false and 0 are the same for
            // every row.
            ItemMyShop_V2 item = new ItemMyShop_V2(id, shopID, passCode, zipCode, shopName, phoneNumber, faxNumber, address, dayOff, descriptionShop, lat, lng, timeOpen, timeOpenSaturday, timeOpenSundayHoliday, region, false, 0);
            data.add(item);
        }

        cursor.close();
        manager.closeDatabase();

        return data;
    }
}
