/*
 * Loads the catalog's material list from the app assets once, in the constructor, and decodes it
 * with JSONIC into an array of MaterialList. It also offers indexed lookup, per-id list images
 * from assets, and a filter that keeps only the materials that have a bookmark.
 */
package jp.telvedex.catalog;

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
	
	private AssetManager assetManager;
	public MaterialList[] materiallists;
	public String catalogID;

	/**
	 * Example: catalogID "abc" gives "abc/bookmark", so the list is read from
	 * "abc/bookmark/material_list.json".
	 */
	private String baseURL(){
		return this.catalogID + "/" + "bookmark";
	}
	
	public MaterialListManager(String id, AssetManager as) {
		this.catalogID = id;
		this.assetManager = as;
		
		try{
			InputStream json;
			json = this.assetManager.open(this.baseURL() + "/material_list.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(json));
			StringBuilder strs = new StringBuilder();
			String str;
			// Lines are joined without separators, so the JSON must not rely on line breaks.
			while ((str = br.readLine()) != null) {
				strs.append(str);
			}
			br.close();
			
			String text = strs.toString();    
			
			this.materiallists = null;
			this.materiallists = JSON.decode(text, MaterialList[].class);
			
		}catch (IOException e){
			// After a read failure materiallists stays null; only
			// MaterialDetailActivity.searchStyleBook checks for that.
			Log.v("XXX", "json load exception");
		}
	}
	
	public int length() {
		return materiallists.length;
	}
	
	public MaterialList getItem(int index) {
		// An index at or past the end returns null; a negative index is not checked and throws.
		if (materiallists.length <= index) {
			return null;
		}
		return materiallists[index];
	}
	
	public Bitmap getImage(String id) {
		Bitmap bg_image = null;
		
		try {
			InputStream is = this.assetManager.open(this.catalogID + "/list_image/" + id + ".png");
			// Returns null when the asset is missing, since the exception is swallowed, or when
			// BitmapFactory cannot decode it.
			bg_image = BitmapFactory.decodeStream(is);
		} catch(IOException e) {
			
		}
		
		return bg_image;
	}
	
	public void printLog() {
		for (int i=0; i < materiallists.length; i++) {
			
			materiallists[i].printLog();
			
		}
	}
	//ブックマークのヒットしたものだけを持たせる
	public ArrayList<MaterialList> getItems(BookmarkManager bm) {
		ArrayList<MaterialList> bookmarklists = new ArrayList<MaterialList>();
		// The result follows material list order. A material is added once for every bookmark with
		// its id, so duplicate bookmarks give duplicate entries.
		for (MaterialList ml : materiallists) {
			
			for(Bookmark b : bm.bookmarks) {
				if(b.id.equals(ml.id)) bookmarklists.add(ml);
				
			}
		}
		
		return bookmarklists;
	}
	
}
