/*
 * An AsyncTask typed to take shop id strings and yield a shop list; its background step returns
 * null.
 */
package com.jp.asics.v2.task;

import android.os.AsyncTask;

import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;

public class TaskGetListShopFromProduct extends AsyncTask<String, Void, ArrayList<ItemMyShop_V2>> {



    @Override
    protected ArrayList<ItemMyShop_V2> doInBackground(String... shopIds) {
        return null;
    }




}
