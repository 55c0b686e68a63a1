/*
 * Loads a catalog's product list from bundled assets and serves items and their images. The
 * constructor reads catalogID/bookmark/material_list.json, joins its lines and decodes the text
 * with JSONIC into an ItemProduct_V2 array. length, getItem and getItems read that array, and
 * getImage opens catalogID/list_image/<id>.png on demand.
 */
package com.jp.asics.v2.item;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import net.arnx.jsonic.JSON;

public class MaterialListManager {

	public String catalogID;
	private AssetManager assetManager;
	public ItemProduct_V2[] materiallists = new ItemProduct_V2[0];

	private String baseURL() {
		return catalogID + "/bookmark";
	}

	public MaterialListManager(String id, AssetManager assetManager) {
		this.catalogID = id;
		this.assetManager = assetManager;
		try {
			// If the file cannot be read, materiallists stays empty.
			InputStream json = assetManager.open(baseURL() + "/material_list.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(json));

			StringBuilder strs = new StringBuilder();
			while (true) {
				String str = br.readLine();
				if (str == null) {
					break;
				}
				// readLine drops line breaks and none are added back, so the lines are joined
				// directly; JSON tokens do not need those breaks.
				strs.append(str);
			}
			br.close();

			String text = strs.toString();
			materiallists = JSON.decode(text, ItemProduct_V2[].class);

		} catch (IOException e) {
			Log.v("XXX", "json load exception");
		}
	}

	public int length() {
		return materiallists.length;
	}

	public ItemProduct_V2 getItem(int index) {
		// Returns null for an index at or past the end; for example, index 3 when the length is 3.
		return materiallists.length <= index ? null : materiallists[index];
	}

	public Bitmap getImage(String id) {
		Bitmap bgImage = null;
		InputStream is;
		try {
			is = assetManager.open(catalogID + "/list_image/" + id + ".png");
			bgImage = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		// Null when the image file is missing or cannot be decoded.
		return bgImage;
	}
	
	public ArrayList<ItemProduct_V2> getItems() {
		// Builds a new list on each call, so changes to it leave materiallists untouched.
		ArrayList<ItemProduct_V2> bookmarklists = new ArrayList<>();
		for (ItemProduct_V2 itemProduct_v2: materiallists) {
			bookmarklists.add(itemProduct_v2);
		}
		return bookmarklists;
	}
}
