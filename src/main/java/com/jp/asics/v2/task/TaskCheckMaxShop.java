/*
 * Counts the rows of TABLE_MY_SHOP on a background thread and answers whether another shop may
 * still be added.
 */
package com.jp.asics.v2.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DatabaseManager;

public class TaskCheckMaxShop extends AsyncTask<Void, Void, Boolean>{


    @Override
    protected Boolean doInBackground(Void... params) {
        boolean canAddShop=false;
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.openDatabase();
        String sbQuery = "SELECT COUNT(id) FROM TABLE_MY_SHOP" ;
        Cursor cursor = db.rawQuery(sbQuery, null);
        // COUNT returns exactly one row, so the loop replaces -1 with the real count. For example,
        // 4 stored shops give a count of 4 and so true, while 5 stored shops give false.
        int total = -1;
        while (cursor.moveToNext()) {
            total = cursor.getInt(0);
        } 

        // true while fewer than 5 shops are registered
        if(total<5){
            canAddShop=true;
        }else{
            canAddShop=false;
        }

        cursor.close();
        manager.closeDatabase();
        return canAddShop;
    }

}
