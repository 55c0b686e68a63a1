/*
 * Holds one bookmarked item id that BookmarkManager decodes from and encodes to JSON, and can log
 * it.
 */
package jp.telvedex.catalog;

import android.util.Log;

public class Bookmark {
	
	public String id = "";
	
	public void printLog(){
		Log.v("ZZZ","id : " + id);
	}
}
