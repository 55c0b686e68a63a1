/*
 * Reads json_product_shop.json through DBUtils and expands it into product-to-shop pairs on a
 * background thread. Each array element holds one product code plus one key per shop. Every shop
 * key whose value is "1" becomes an ItemShop_Product_V2.
 */
package com.jp.asics.v2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jp.asics.v2.database.DBUtils;
import com.jp.asics.v2.item.ItemShop_Product_V2;
import com.jp.asics.v2.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskGetListShopProduct extends AsyncTask<Context, Void, ArrayList<ItemShop_Product_V2>> {

    private static final int NUMBER_OF_SHOP = 82;
    @Override
    protected ArrayList<ItemShop_Product_V2> doInBackground(Context... context) {
        String jsonShop_Products = DBUtils.loadJSONFromLocal(context[0], "json_product_shop.json");
        return parseJSONShops_Products(jsonShop_Products);
    }









    private ArrayList<ItemShop_Product_V2> parseJSONShops_Products(String json) {

        ArrayList<ItemShop_Product_V2> data = new ArrayList<ItemShop_Product_V2>();

        try {
            JSONArray jArray = new JSONArray(json);

            // A JSONException on any element stops the loop and returns the pairs found before it.
            for(int i = 0; i<jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);

                String product_id = jObject.getString("商品コード");

                // every other key is a shop id whose value is "1" when the shop carries the product
                Iterator<String> shops = jObject.keys();

                while (shops.hasNext()) {
                    String shop_id = shops.next();

                    // The key read into product_id and any shop id listed in Constant.CLOSE_SHOPS
                    // are skipped. The list view of CLOSE_SHOPS is rebuilt for each key.
                    if(!shop_id.equals("商品コード") && !Arrays.asList(Constant.CLOSE_SHOPS).contains(shop_id)) {
                        String value = jObject.getString(shop_id);
                        // Only the value "1" adds a pair. For example, an element with shop A set
                        // to "1" and shop B set to "0" adds one pair, for A.
                        if(value.equalsIgnoreCase("1")) data.add(new ItemShop_Product_V2(product_id, shop_id));

                    }

                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
