/*
 * Parses a JSON array of product records, passed as the first task argument, into product items on
 * a background thread. It reads the same eight keys as TaskInsertMasterData.parseJSONProducts.
 */
package com.jp.asics.v2.task;

import android.os.AsyncTask;

import com.jp.asics.v2.item.ItemProduct_V2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskParseJsonProductDetail extends
        AsyncTask<String, Void, ArrayList<ItemProduct_V2>> {

    @Override
    protected ArrayList<ItemProduct_V2> doInBackground(String... params) {
        ArrayList<ItemProduct_V2> data = new ArrayList<>();

        // A JSONException from a bad array or a missing key stops the loop, and the returned list
        // then holds only the products parsed before it. An empty array returns an empty list.
        try {
            JSONArray jsonArray = new JSONArray(params[0]);
            int n = jsonArray.length();

            for (int i = 0; i < n; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String genre = jsonObject.getString("性別");
                String productID = jsonObject.getString("商品コード");
                String page = jsonObject.getString("掲載カタログページ");
                String brandName = jsonObject.getString("ブランド名");
                String productName = jsonObject.getString("商品名（タイトル）");
                String productSubName = jsonObject.getString("見出し（サブタイトル）");
                String description = jsonObject.getString("コピー（説明文）");
                String price = jsonObject.getString("金額 (税抜き)");

                data.add(new ItemProduct_V2(genre,productID,page,brandName,productName, productSubName,description,price));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
