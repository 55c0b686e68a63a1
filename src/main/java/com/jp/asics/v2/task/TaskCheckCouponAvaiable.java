/*
 * Builds a TaskBase request that sends a list of coupons and turns the reply into coupon status
 * items. The constructor keeps the caller's list. genParams serializes that list through Utils
 * into the single "data" parameter. genDataFromJSON reads the response object's "data" array and
 * makes one ItemCoupon_V2 per element.
 */
package com.jp.asics.v2.task;

import android.content.Context;

import com.android.volley.Request;
import com.jp.asics.v2.item.ItemCoupon_V2;
import com.jp.asics.v2.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCheckCouponAvaiable extends TaskBase<List<ItemCoupon_V2>>{
    private List<ItemCoupon_V2> listItemCoupon;


    public TaskCheckCouponAvaiable(Context mContext, List<ItemCoupon_V2> list) {
        super(mContext);
        listItemCoupon = list;
    }

    @Override
    protected String getBaseURL() {
        return "http://retail01.store.example/app/public/coupon";
    }

    @Override
    protected List<ItemCoupon_V2> genDataFromJSON(String string) throws JSONException {
        List<ItemCoupon_V2> data = new ArrayList<>();

        JSONObject jsonObj = new JSONObject(string);
        // getJSONArray and the getInt calls below throw JSONException when a key is missing or has
        // the wrong type. The method declares that exception, so one bad element aborts the whole
        // parse instead of skipping that coupon.
        JSONArray jsonArr = jsonObj.getJSONArray("data");
        int length = jsonArr.length();

        for(int i = 0; i < length; i++) {

			ItemCoupon_V2 item=new ItemCoupon_V2();

            JSONObject jItem = jsonArr.getJSONObject(i);

            item.setCouponId(jItem.getInt("coupon_id"));
            item.setCouponType(jItem.getInt("coupon_type"));
            item.setStatus(jItem.getInt("status"));


            data.add(item);
        }

        return data;
    }

    @Override
    protected void genParams(HashMap<String, String> params) {
        String data = Utils.genActionCheckCouponAvaiableToJSON(listItemCoupon) ;

        params.put("data", data);
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }
}
