/*
 * Reads json_product_detail.json through DBUtils and turns its top-level JSON array into
 * ItemProduct_V2 objects on a background thread. doInBackground only loads the text, and
 * parseJSONProducts does all the mapping from the Japanese-keyed objects.
 */
package com.jp.asics.v2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DBUtils;
import com.jp.asics.v2.item.ItemProduct_V2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskGetListProductFromAsset extends AsyncTask<Context, Void, ArrayList<ItemProduct_V2>> {

    @Override
    protected ArrayList<ItemProduct_V2> doInBackground(Context... context) {
        String jsonProducts = DBUtils.loadJSONFromLocal(context[0], "json_product_detail.json");
        return parseJSONProducts(jsonProducts);
    }






    /**
     * Each element needs every key read below, since getString throws on a missing one. An
     * exception ends the loop and the list built so far is returned. For example, a bad element at
     * index 3 leaves items 0 to 2.
     */
    private ArrayList<ItemProduct_V2> parseJSONProducts(String json) {

        ArrayList<ItemProduct_V2> data = new ArrayList<ItemProduct_V2>();

        try {
            JSONArray jArray = new JSONArray(json);

            for(int i = 0; i<jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);

                String gender = jObject.getString("性別");

                String product_code = jObject.getString("商品コード");

                String brand_name = jObject.getString("ブランド名");
				String product_name_title = jObject.getString("商品名（タイトル）");
				String product_sub_title = jObject.getString("見出し（サブタイトル）");
				String product_description = jObject.getString("コピー（説明文）");
				String price = jObject.getString("金額 (税抜き)");


                // The publish page argument is always an empty string here, unlike the favourites
                // query, which reads it from a column.
                data.add(new ItemProduct_V2(gender, product_code, "", brand_name, product_name_title, product_sub_title, product_description, price));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
