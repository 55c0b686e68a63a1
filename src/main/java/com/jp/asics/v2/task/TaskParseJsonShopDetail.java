/*
 * Parses a JSON array of shop records, passed as the first task argument, into shop items on a
 * background thread. doInBackground creates the list and parseJSON fills it in place, so whatever
 * was added before an error is still returned.
 */
package com.jp.asics.v2.task;

import android.os.AsyncTask;

import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskParseJsonShopDetail extends
        AsyncTask<String, Void, ArrayList<ItemMyShop_V2>> {

    @Override
    protected ArrayList<ItemMyShop_V2> doInBackground(String... params) {
        ArrayList<ItemMyShop_V2> data = new ArrayList<>();

        parseJSON(params[0], data);


        return data;
    }

    /**
     * Fills the given list rather than returning a new one. A JSONException ends the loop and
     * leaves the shops added so far.
     */
    private void parseJSON(String param, ArrayList<ItemMyShop_V2> data) {

        try {
            JSONArray jsonArray = new JSONArray(param);
            int n = jsonArray.length();

            for (int i = 0; i < n; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                //ID
                //アプリ用店舗コード（もぎり認証）
                //店舗名
                //〒
                //住所
                //TEL
                //FAX
                //営業時間
                //営業時間(土)
                //営業時間(日・祝)
                //Latitude
                //Longitude
                //地域
                //定休日(正月・盆除)
                //紹介文
                //region_index
                //shop_index
                String shopID = jsonObject.getString("ID");
                String passCode = jsonObject.getString("アプリ用店舗コード（もぎり認証）");
                String shopName = jsonObject.getString("店舗名");
                String zipCode = jsonObject.getString("〒");
                String address = jsonObject.getString("住所");
                String phoneNumber = jsonObject.getString("TEL");
                String faxNumber = jsonObject.getString("FAX");
                String timeOpen = jsonObject.getString("営業時間");
                String timeOpenSaturday = jsonObject.getString("営業時間(土)");
                String timeOpenSundayHoliday = jsonObject.getString("営業時間(日・祝)");
                // Unlike TaskInsertMasterData.parseJSONShops, coordinates are read with getDouble.
                // An empty Latitude or Longitude therefore throws JSONException and stops parsing
                // at that shop, instead of becoming -1.
                double latitude = jsonObject.getDouble("Latitude");
                double longitude = jsonObject.getDouble("Longitude");
                String region = jsonObject.getString("地域");
                String dayOff = jsonObject.getString("定休日(正月・盆除)");
                String description = jsonObject.getString("紹介文");
                int regionIndex = jsonObject.getInt("region_index");
                int shopIndex = jsonObject.getInt("shop_index");

                // The false, the 0 and the two indexes match the arguments the other shop parser
                // passes, so both build items the same way.
                data.add(new ItemMyShop_V2(shopID, passCode, zipCode, shopName, phoneNumber, faxNumber, address, dayOff, description, latitude, longitude, timeOpen, timeOpenSaturday, timeOpenSundayHoliday, region, false, 0, regionIndex, shopIndex));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
