/*
 * Loads the bookmark list from bookmark.json in the given directory and offers reads plus add and
 * delete. Add and delete return the updated list as a JSON string; nothing here writes the file
 * back.
 */
package jp.telvedex.catalog;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.arnx.jsonic.JSON;

public class BookmarkManager {
	
	/**
	 * Stays null when the file is missing or reading fails. The other methods dereference it, so
	 * callers check for null first, as BookmarkActivity does.
	 */
	public Bookmark[] bookmarks = null;
	
	public BookmarkManager(String pn,File dir){
		
		
		File file = new File(dir, "bookmark.json");
		boolean isExists = file.exists();

		if (isExists) {
		    // 保存したJSONがある場合
			
	        try {
	        	
	            FileInputStream fis = new FileInputStream(file);
	            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
	 
	            StringBuilder sb = new StringBuilder();
	            String str;
	            // Lines are joined without separators, which JSON tolerates between tokens.
	            while ((str = br.readLine()) != null) {
	            	sb.append(str);
	            }
	            br.close();
	 
	            String text = sb.toString();
	            bookmarks = JSON.decode(text, Bookmark[].class);
	 
	        } catch (IOException e) {
	        	Log.v("XXX","json load exception");
	        }
	        
		}
		
	}
	
	public int length(){
		return bookmarks.length;
	}
	
	public Bookmark getItem(int p){
		// An index at or past the end returns null instead of throwing.
		if(bookmarks.length<=p){
			return null;
		}
		return bookmarks[p];
	}
	
	public void printLog(){
		for(int i=0;i<bookmarks.length;i++){
			bookmarks[i].printLog();
		}
	}
	
	/**
	 * Copies the loaded array, appends a Bookmark with the given id and returns the whole list
	 * encoded. Duplicates are not checked, so adding an existing id stores it twice.
	 */
	public String addItem(String id){
		List<Bookmark> list = new ArrayList<Bookmark>();
		
		list.addAll(Arrays.asList(bookmarks));
		
		Bookmark newBookmark = new Bookmark();
		newBookmark.id = id;
		
		list.add(newBookmark);
		
		Bookmark[] array = list.toArray(new Bookmark[list.size()]);
	
		String newbookmarks = JSON.encode(array);
		
		return newbookmarks;
		
	}
	
	public String deleteItem(String id){
		
		List<Bookmark> list = new ArrayList<Bookmark>();
		
		list.addAll(Arrays.asList(bookmarks));
		
		// Walking backward lets remove(i) run without skipping the following element, and every
		// matching entry is removed. Example: [a, b, a] minus a gives [b].
		for(int i=list.size()-1;i>=0;i--){
			if(list.get(i).id.equals(id)){
				list.remove(i);
			}
		}
		
		Bookmark[] array = list.toArray(new Bookmark[list.size()]);
	
		String newbookmarks = JSON.encode(array);
		
		return newbookmarks;
		
	}
	
}
