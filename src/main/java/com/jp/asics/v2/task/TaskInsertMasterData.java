/*
 * Loads shop, product and shop-product JSON from the app's assets, turns each into a list of
 * items, and writes those lists into three SQLite tables on a background thread. A subclass
 * supplies the Context and the success callback. The Context is captured in onPreExecute, before
 * doInBackground needs it. doInBackground parses all three files first, then opens one shared
 * database handle, inserts shops, products and pairs in that order, and closes it. The Boolean
 * result reaches onPostExecute, which either runs the success hook or only logs.
 */
package com.jp.asics.v2.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.jp.asics.v2.database.DBUtils;
import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.item.ItemProduct_V2;
import com.jp.asics.v2.item.ItemShop_Product_V2;
import com.jp.asics.v2.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TaskInsertMasterData extends AsyncTask<Void, Void, Boolean> {


    private static final String TAG = "TaskInsertMasterData";

    /**
     * Filled from getContext() in onPreExecute, which AsyncTask runs before doInBackground, so the
     * asset reads below see it.
     */
    private Context context;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadContext();
    }

    private void loadContext() {
        context = getContext();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // True only when none of the three insert loops saw a rejected row. A parse error alone
        // does not make this false, because each parser returns the items it read before the
        // error.
        if (aBoolean) {
            onSuccessInsertMasterData();
        } else {
            Log.e(TAG, "Xem lai du lieu insert vao database");
        }


    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Each file is read into one string, and each parser below expects a JSON array at its top
        // level.
        String jsonShops = DBUtils.loadJSONFromAsset(context, "json_shop_detail.json");
        String jsonProducts = DBUtils.loadJSONFromAsset(context, "json_product_detail.json");
        String jsonShops_Products = DBUtils.loadJSONFromAsset(context, "json_product_shop.json");

        Log.e(TAG, "LOG TaskInsertMasterData.doInBackground json_shop_detail");

        // Parsing finishes for all three files before the database is opened, so the handle is
        // held only for the inserts.
        ArrayList<ItemMyShop_V2> shops = parseJSONShops(jsonShops);
        ArrayList<ItemProduct_V2> products = parseJSONProducts(jsonProducts);
        ArrayList<ItemShop_Product_V2> shops_products = parseJSONShops_Products(jsonShops_Products);



        // insert into database
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        // One handle serves all three insert loops and is released by closeDatabase after they
        // finish. No transaction is opened here, so each insert commits on its own.
        SQLiteDatabase database = databaseManager.openDatabase();

        // The three calls run one after another in full, and their results are combined only
        // afterwards. A failure among the shops therefore does not skip the products or the pairs.
        boolean rsShop = insertShopToDatabase(database,shops);

        boolean rsProduct = insertProductToDatabase(database,products);

        boolean rsProduct_Shop = insertProduct_ShopToDatabase(database,shops_products);


        databaseManager.closeDatabase();


        // each insert method returns true when an error occurred
        return rsShop == false && rsProduct == false && rsProduct_Shop == false;
    }

    /**
     * Inserts each shop-product pair. When insert rejects a row (returns -1), its shop ID is
     * logged and the flag is set, but the loop goes on with the rest. An empty list returns false,
     * meaning no error.
     */
    private boolean insertProduct_ShopToDatabase(SQLiteDatabase database, ArrayList<ItemShop_Product_V2> data) {
        boolean error = false;
        int n = data.size();
        for (int i = 0; i < n; i++) {
            ItemShop_Product_V2 item = data.get(i);
            ContentValues values = DBUtils.convertProduct_Shop(item);
            if (database.insert("TABLE_PRODUCT_SHOP", null, values) == -1) {
                Log.e(TAG, item.getShopID());
                error = true;
            }
        }
        return error;
    }

    /**
     * Same pattern as the pair loop, for shop rows, logging the shop ID of each rejected row.
     */
    private boolean insertShopToDatabase(SQLiteDatabase database, ArrayList<ItemMyShop_V2> data) {
        boolean error = false;
        int n = data.size();
        for (int i = 0; i < n; i++) {
            ItemMyShop_V2 item = data.get(i);
            ContentValues values = DBUtils.convertShopItemToDB(item);
            if (database.insert("TABLE_SHOP_DETAIL", null, values) == -1) {
                Log.e(TAG, item.getShopID());
                error = true;
            }
        }
        return error;
    }

    /**
     * Same pattern, for product rows, logging the product code of each rejected row.
     */
    private boolean insertProductToDatabase(SQLiteDatabase database, ArrayList<ItemProduct_V2> data) {
        boolean error = false;
        int n = data.size();
        for (int i = 0; i < n; i++) {
            ItemProduct_V2 item = data.get(i);
            ContentValues values = DBUtils.convertProductDetailToDB(item);
            if (database.insert("TABLE_PRODUCT_DETAIL", null, values) == -1) {
                Log.e(TAG, item.getProductID());
                error = true;
            }
        }
        return error;
    }


    /**
     * Builds one shop item per array element from the Japanese-labelled keys. A missing key or a
     * malformed element throws JSONException, which ends parsing there and returns the shops built
     * before it.
     */
    private ArrayList<ItemMyShop_V2> parseJSONShops(String param) {
        ArrayList<ItemMyShop_V2> data = new ArrayList<>();


        try {
            JSONArray jsonArray = new JSONArray(param);
            int n = jsonArray.length();

            for (int i = 0; i < n; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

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
                String strLat = jsonObject.getString("Latitude");
                String strLong = jsonObject.getString("Longitude");

                double latitude;

                // An empty Latitude string is stored as -1 instead of being parsed. For example,
                // "" gives -1 and "35.6" gives 35.6.
                if (strLat == null || strLat.isEmpty()) {
                    latitude = -1;
                } else {
                    latitude = Double.parseDouble(strLat);
                }

                double longitude;

                // Longitude gets the same empty-string handling as latitude.
                if (strLong == null || strLong.isEmpty()) {
                    longitude = -1;
                } else {
                    longitude = Double.parseDouble(strLong);
                }

                String region = jsonObject.getString("地域");
                String dayOff = jsonObject.getString("定休日(正月・盆除)");
                String description = jsonObject.getString("紹介文");
                int regionIndex = jsonObject.getInt("region_index");
                int shopIndex = jsonObject.getInt("shop_index");

                // The false, the 0 and the two indexes sit in the same positions that
                // TaskParseJsonShopDetail uses.
                data.add(new ItemMyShop_V2(shopID, passCode, zipCode, shopName, phoneNumber, faxNumber, address, dayOff, description, latitude, longitude, timeOpen, timeOpenSaturday, timeOpenSundayHoliday, region, false, 0, regionIndex, shopIndex));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Reads the eight product fields of each element, all as strings, including the price. Like
     * the shop parser, it stops at the first JSONException and keeps what came before.
     */
    private ArrayList<ItemProduct_V2> parseJSONProducts(String param) {
        ArrayList<ItemProduct_V2> data = new ArrayList<>();


        try {
            JSONArray jsonArray = new JSONArray(param);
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

                data.add(new ItemProduct_V2(genre, productID, page, brandName, productName, productSubName, description, price));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Turns each row of the availability matrix into zero or more pairs. Example: a row with
     * product code P1, S1 set to "1" and S2 set to "0" yields only (P1, S1). If S1 were listed in
     * Constant.CLOSE_SHOPS, that row would yield nothing.
     */
    private ArrayList<ItemShop_Product_V2> parseJSONShops_Products(String param) {
        ArrayList<ItemShop_Product_V2> data = new ArrayList<>();


        try {
            JSONArray jsonArray = new JSONArray(param);
            int n = jsonArray.length();

            for (int i = 0; i < n; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String product_id = jsonObject.getString("商品コード");
                // every other key is a shop id; value "1" means the shop carries the product
                Iterator<String> shops = jsonObject.keys();
                while (shops.hasNext()) {
                    String shop_id = shops.next();
                    // The product-code key itself is skipped. A shop listed in
                    // Constant.CLOSE_SHOPS is dropped even where its value is "1".
                    if (!shop_id.equals("商品コード") && !Arrays.asList(Constant.CLOSE_SHOPS).contains(shop_id) && jsonObject.getString(shop_id).equals("1")) {
                        data.add(new ItemShop_Product_V2(product_id, shop_id));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Called once, from onPreExecute. The returned Context is used for all three asset reads.
     */
    protected abstract Context getContext();

    /**
     * Runs on the UI thread, from onPostExecute, only when every insert succeeded.
     */
    protected abstract void onSuccessInsertMasterData();

}
