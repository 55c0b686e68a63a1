/*
 * Coordinates a master-data refresh. It starts a DBInsertMasterData thread, then runs three
 * asset-loading tasks whose results are handed to that thread through setters. The thread reports
 * back through the listener methods here. On success the favourite-product table is cleared before
 * the caller's listener hears true; on error the caller hears false.
 */
package com.jp.asics.v2.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jp.asics.v2.database.DBInsertMasterData;
import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.item.ItemProduct_V2;
import com.jp.asics.v2.item.ItemShop_Product_V2;

import java.util.ArrayList;

// After the master data has been inserted, all favorite products are removed
public class TaskLoadMasterData implements DBInsertMasterData.OnInsertMasterDataToDBListener {
    private final Context mContext;
    /**
     * Must be set before loadMasterData, since both insert callbacks call onFinish on it directly.
     */
    private OnLoadMasterDataListener onLoadMasterDataListener;
    /**
     * Created in loadMasterData before any loading task runs, so each task's onPostExecute can
     * pass its list to it.
     */
    private DBInsertMasterData mThreadInsertMasterData;

    public TaskLoadMasterData(Context mContext) {
        this.mContext = mContext;
    }

    public interface OnLoadMasterDataListener {
        void onFinish(boolean finish);
    }

    public void loadMasterData() {
        mThreadInsertMasterData = new DBInsertMasterData();
        mThreadInsertMasterData.setOnInsertMasterDataToDBListener(this);
        // The thread is started before the lists exist. The three tasks below deliver shops,
        // products and pairs in whatever order they finish, each from its own onPostExecute.
        mThreadInsertMasterData.start();
        getListShop();
        getListProduct();
        getListShopProduct();
    }

    /* get list shop product */
    private void getListShopProduct() {
        TaskGetListShopProduct taskGetListShopProduct = new TaskGetListShopProduct() {
            @Override
            protected void onPostExecute(ArrayList<ItemShop_Product_V2> itemShop_product_v2s) {
                mThreadInsertMasterData.setListShopProduct(itemShop_product_v2s);
            }
        };
        taskGetListShopProduct.execute(mContext);
    }

    /* get list shop */
    private void getListShop() {
        TaskGetListShopFromAsset taskGetListShopFromAsset = new TaskGetListShopFromAsset() {
            @Override
            protected void onPostExecute(ArrayList<ItemMyShop_V2> itemMyShop_v2s) {
                mThreadInsertMasterData.setListShop(itemMyShop_v2s);
            }
        };
        taskGetListShopFromAsset.execute(mContext);
    }

    /* get list product */
    private void getListProduct() {
        TaskGetListProductFromAsset taskGetListProductFromAsset = new TaskGetListProductFromAsset() {
            @Override
            protected void onPostExecute(ArrayList<ItemProduct_V2> itemProduct_v2s) {
                mThreadInsertMasterData.setListProduct(itemProduct_v2s);
            }
        };
        taskGetListProductFromAsset.execute(mContext);
    }



    /**
     * Deletes every row of the favourite table, since a null where clause matches all rows. delete
     * returns the row count, so zero only means the table was already empty.
     */
    private void removeListFavoriteProduct() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        SQLiteDatabase database = databaseManager.openDatabase();
        int rows = database.delete("TABLE_PRODUCT_FAVOURITE", null, null);
        if (rows > 0) {
            Log.e("TaskLoadMasterData", "delete all favorite product success");
        } else {
            Log.e("TaskLoadMasterData", "not existed any favorite product for delete");
        }
        databaseManager.closeDatabase();
    }


    /* ########## set on load master data listener ########## */
    public void setOnLoadMasterDataListener(OnLoadMasterDataListener listener) {
        this.onLoadMasterDataListener = listener;
    }

    @Override
    public void onInsertSuccess() {
        // Favourites are cleared before onFinish(true), so the listener sees a table with no
        // favourites.
        removeListFavoriteProduct();
        onLoadMasterDataListener.onFinish(true);
    }

    @Override
    public void onInsertError() {
        // Nothing is cleaned up on failure; favourites stay as they were.
        onLoadMasterDataListener.onFinish(false);
    }
}
