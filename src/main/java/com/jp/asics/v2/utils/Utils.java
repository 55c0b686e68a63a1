/*
 * Builds request payloads for shop and coupon actions, parses a download manifest into an
 * ItemDownloadList, and starts AsyncTasks on the thread-pool executor where the platform allows
 * it. Each payload is assembled with org.json, serialized, and Base64-encoded from its UTF-8
 * bytes. genDataActionMyShopToResquest compares an old and a new shop list and turns each
 * difference into an action object through genActionMyShopToJsonObject. It then wraps those
 * objects with genActionListMyShopToString and URL-encodes the result into a request URI. All
 * methods are static and keep no state; JSON and encoding errors are printed, and whatever was
 * built before the error is returned.
 */
package com.jp.asics.v2.utils;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.jp.asics.v2.item.ItemCoupon_V2;
import com.jp.asics.v2.item.ItemDownload;
import com.jp.asics.v2.item.ItemDownloadList;
import com.jp.asics.v2.item.ItemMyShop_V2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	
	/**
	 * Returns one action object with the keys action, shop_code and main_shop; if a put throws,
	 * the object lacks the keys after it.
	 */
	public static JSONObject genActionMyShopToJsonObject( String action , String shopID, int isMainShop ) {
		JSONObject jsonItem = new JSONObject();		
		try {			
			jsonItem.put("action", action);			
			jsonItem.put("shop_code", shopID);
			jsonItem.put("main_shop", isMainShop);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return jsonItem;		
	}
	
	/**
	 * For each original shop, looks for the same shop ID in the new list, ignoring case. A match
	 * with a different main-shop flag gives a "change" action carrying the new flag; no match
	 * gives a "delete" action carrying the original flag. Shops that are only in the new list
	 * produce no action. Example: original A(main 1), B(0) and new A(0) give change A 0 and delete
	 * B.
	 */
	public static String genDataActionMyShopToResquest( ArrayList<ItemMyShop_V2> originListMyShop, ArrayList<ItemMyShop_V2> data) {
		
		String uri = new String();
		
		ArrayList<JSONObject> listJson = new ArrayList<JSONObject>();
		
		//Check distinct for change item sub shop
		for (ItemMyShop_V2 originItem : originListMyShop) {
			
			// Stays true unless a shop with the same ID turns up in the new list.
			boolean deleteAction = true;
			
			for ( ItemMyShop_V2 newItem : data ) {
				
				if( originItem.getShopID().equalsIgnoreCase( newItem.getShopID() ) ) {
					deleteAction = false;
					if( originItem.getIsMainShop() != newItem.getIsMainShop() ) {
						JSONObject jsonObject = genActionMyShopToJsonObject( "change" , newItem.getShopID() , newItem.getIsMainShop() );
						listJson.add(jsonObject);
					}
					
					// Stops at the first match, so a later duplicate ID in the new list is never
					// compared.
					break;
				}
			}			
			
			if( deleteAction ) {
				JSONObject jsonObject = genActionMyShopToJsonObject( "delete" , originItem.getShopID() , originItem.getIsMainShop() );
				listJson.add(jsonObject);
			}
		}
	
		// A URI is built only when at least one action exists; otherwise the empty string from
		// above is returned.
		if( listJson.size() != 0 ) {
			
			// XXX : URI MY SHOP
			uri += "http://retail01.example/public/shop/action?data=";
			// Uri.encode escapes the '+', '/' and '=' characters of the Base64 alphabet so they
			// survive as a query value.
			uri += Uri.encode(Utils.genActionListMyShopToString(listJson));
			Log.e( "SEND MY SHOP ", uri) ;
		}
		
		return uri ;
	}

	/**
	 * Wraps the action objects in {"data":[...]} in list order and returns the Base64 of its UTF-8
	 * text, or an empty string if serialization fails. An empty list still yields the payload of
	 * an empty array.
	 */
	public static String genActionListMyShopToString( ArrayList<JSONObject> datas ) {
		
		String base64 = "";
		JSONObject jsonRequest = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		
		int count = datas.size();
		
		for( int i=0; i<count; i++ ) {
			jsonArray.put( datas.get(i) ) ;
		}
				
		try {
			jsonRequest.put("data", jsonArray);
			String dataRequest = jsonRequest.toString();
			Log.e("SEND MY SHOP", dataRequest);
			
			// NO_WRAP leaves the output without line breaks, so it fits in one query value.
			base64 = Base64.encodeToString(dataRequest.getBytes("UTF-8"), Base64.NO_WRAP);
			
		} catch (JSONException e) {			
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		
		return base64;
	}
	
	/**
	 * Builds {"data":[{coupon_id, coupon_type}, ...]} with one entry per coupon in list order and
	 * Base64-encodes it; a JSON error leaves the result empty.
	 */
	public static String genActionCheckCouponAvaiableToJSON( List<ItemCoupon_V2> params ) {
		
		String base64 = "";
		
		JSONObject jsonRequest = new JSONObject(); 
		JSONArray jsonArray = new JSONArray();
			
		try {			
								
			int count = params.size();
			
			for( int i=0; i<count; i++ ) {
				JSONObject jsonItem = new JSONObject();
				jsonItem.put("coupon_id", params.get(i).getCouponId());
				jsonItem.put("coupon_type", params.get(i).getCouponType());
				jsonArray.put(jsonItem);
			}
			
			jsonRequest.put("data", jsonArray);
			String dataRequest = jsonRequest.toString();
			Log.e("genActionCheckCouponAvaiableToJSON ", dataRequest);
			
			base64 = Base64.encodeToString(dataRequest.getBytes("UTF-8"), Base64.NO_WRAP);
			
		} catch (JSONException e) {			
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		
		return base64;
	}		
	
	/**
	 * Unlike the list form, "data" here holds a single object with the coupon ID, type and pass
	 * code, encoded the same way.
	 */
	public static String genActionInsertCouponUsedToJSON( ItemCoupon_V2 itemCoupon_v2 , String passcode) {
		
		String base64 = "";
		
		JSONObject jsonRequest = new JSONObject(); 
		JSONObject jsonItem = new JSONObject(); 
			
		try {			
										
			jsonItem.put("coupon_id", itemCoupon_v2.getCouponId() );
			jsonItem.put("coupon_type", itemCoupon_v2.getCouponType() );
			jsonItem.put("pass_code", passcode );
			
			jsonRequest.put("data", jsonItem);
			String dataRequest = jsonRequest.toString();
			
			base64 = Base64.encodeToString(dataRequest.getBytes("UTF-8"), Base64.NO_WRAP);
			
		} catch (JSONException e) {			
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		
		return base64;
	}

	/**
	 * Expects a JSON array whose first element holds "update_date" and a "file" array, and turns
	 * each file entry into an ItemDownload. On a parse error the list keeps the entries read
	 * before the failure and the date may stay null; a list object is returned in every case.
	 */
	public static ItemDownloadList genItemDownloadListFromJSON( String json ) {
		
		ArrayList<ItemDownload> itemDownloadArr =  new ArrayList<ItemDownload>();
		String updateDate = null;
		
		try {
			JSONArray jsonRoot = new JSONArray(json);
			// An empty root array makes get(0) throw JSONException, which lands in the catch and
			// yields an empty list with a null date.
			JSONObject jsonObject = (JSONObject) jsonRoot.get(0);
			JSONArray jsonArray = jsonObject.getJSONArray( "file" );			
			
			// Read after the file array, so a missing "file" key leaves updateDate null.
			updateDate = jsonObject.getString("update_date");
			
			for ( int i=0; i<jsonArray.length(); i++ ) {
			
				JSONObject jsonObjectInArray = jsonArray.getJSONObject(i); 
				
				String fileNo = jsonObjectInArray.getString( "no" );
				String fileType = jsonObjectInArray.getString( "file_type" );
				String fileUrl = jsonObjectInArray.getString( "file_url" );
				String saveDirName = jsonObjectInArray.getString( "save_dir_name" );
				// Every parsed entry starts as not downloaded, stored as the string "false" rather
				// than a boolean.
				String downloaded = "false";
				
				ItemDownload itemDownload = new ItemDownload( fileNo, fileType , fileUrl, saveDirName, downloaded );
				
				itemDownloadArr.add(itemDownload);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return new ItemDownloadList( updateDate, itemDownloadArr );
	}
	
	/**
	 * executeOnExecutor exists only from Honeycomb on, hence the version check. Passing
	 * THREAD_POOL_EXECUTOR lets tasks run side by side instead of on the default serial executor.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	    else
	        asyncTask.execute(params);
	}
}
