/*
 * Reads json_shop_detail.json through DBUtils and converts its top-level array into ItemMyShop_V2
 * objects on a background thread. parseJSONShops maps each object's keys to shop fields and turns
 * the coordinate strings into doubles. It also adds the region and shop indexes, which the
 * database rows in TaskGetListShop do not carry.
 */
package com.jp.asics.v2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DBUtils;
import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskGetListShopFromAsset extends AsyncTask<Context, Void, ArrayList<ItemMyShop_V2>>{

    @Override
    protected ArrayList<ItemMyShop_V2> doInBackground(Context... context) {
        String jsonShops = DBUtils.loadJSONFromLocal(context[0], "json_shop_detail.json");
        return parseJSONShops(jsonShops);
    }









    /**
     * Every key read below must be present. A missing key throws JSONException, which ends the
     * loop and returns the shops parsed so far.
     */
    private ArrayList<ItemMyShop_V2> parseJSONShops(String json) {

        ArrayList<ItemMyShop_V2> data = new ArrayList<ItemMyShop_V2>();

        try {
            JSONArray jArray = new JSONArray(json);

            for(int i = 0; i<jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);

                String shop_id = jObject.getString("ID");
                String pass_code = jObject.getString("アプリ用店舗コード（もぎり認証）");
                String shop_name = jObject.getString("店舗名");
                String zip_code = jObject.getString("〒");
                String address = jObject.getString("住所");
                String telephone_number = jObject.getString("TEL");
                String fax_number = jObject.getString("FAX");
                String time_open = jObject.getString("営業時間");
                String time_open_saturday = jObject.getString("営業時間(土)");
                String time_open_sunday_holiday = jObject.getString("営業時間(日・祝)");
                // Coordinates arrive as strings. An empty string becomes -1.0, and anything else
                // goes through Double.parseDouble, so "35.68" gives 35.68.
                String strLat = jObject.getString("Latitude");
                String strLong = jObject.getString("Longitude");
                double lat;

                // -1.0 marks a missing coordinate
                if(strLat == null || strLat.isEmpty()) lat = -1.0;
                else lat = Double.parseDouble(strLat);

                double lng;
                if(strLong == null || strLong.isEmpty()) lng = -1.0;
                else lng = Double.parseDouble(strLong);

                String region = jObject.getString("地域");
                String dayOff = jObject.getString("定休日(正月・盆除)");
                String description = jObject.getString("紹介文");
                // region_index and shop_index are read as ints, so a non-numeric value fails like
                // a missing key and ends the parse.
                int regionIndex = jObject.getInt("region_index");
                int shopIndex = jObject.getInt("shop_index");

                // This overload takes no row id and ends with regionIndex and shopIndex. The other
                // arguments follow the same order as the constructor call in TaskGetListShop, with
                // false and 0 fixed.
                data.add(new ItemMyShop_V2(shop_id, pass_code, zip_code, shop_name, telephone_number, fax_number, address, dayOff, description, lat, lng, time_open, time_open_saturday, time_open_sunday_holiday, region, false, 0, regionIndex, shopIndex));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
