/*
 * Downloads the recommendation JSON over HTTPS with basic authentication and decodes it into
 * Recommend groups. In the same constructor call it fetches three bitmaps per group: a banner, an
 * "off" link button and an "on" link button. Because the constructor blocks on the network, it
 * must run off the UI thread. Its public arrays all share the group order of recommends and are
 * read by RecommendActivity. Separately, getImage and getBanner read item images and banners from
 * the app's assets under the catalog ID.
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
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

import net.arnx.jsonic.JSON;

public class RecommendManager {

	public String catalogID;
	public Recommend[] recommends;

	private AssetManager assetManager;
	
	public Bitmap[] bitmapsBanner = null;
	public Bitmap[] bitmapsLinkButtonOn = null;
	public Bitmap[] bitmapsLinkButtonOff = null;
	
	private String username = "YOUR_USERNAME";
	private String password = "YOUR_PASSWORD";
	
    private class BasicAuthenticator extends Authenticator {
        private String username;
        private String password;
         
        public BasicAuthenticator(String username, String password) {
            this.username = username;
            this.password = password;
        }
         
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(username, password.toCharArray());
        }
    }

	private String baseURL() {
		return "https://content.example/recommend/v3/recommend.json";
	}
	
	public RecommendManager(String id,AssetManager as) {
		this.catalogID = id;
		this.assetManager = as;
		
		try {
			URL url = new URL(this.baseURL());
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			
	        Authenticator basic_authenticator = new BasicAuthenticator( username , password );
	        // setDefault is process-wide, so these credentials also serve any other authenticated
	        // request in the app.
	        Authenticator.setDefault(basic_authenticator);
			
			con.setRequestMethod("GET");
			// Redirects are not followed, so the response comes only from this exact URL.
			con.setInstanceFollowRedirects(false);
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");
			con.connect();
			
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuilder strs = new StringBuilder();
			String str = null;
			// Joining lines without separators leaves the JSON intact, because line breaks in JSON
			// can only be whitespace between tokens.
			while((str = br.readLine()) != null) {
				strs.append(str);
			}
			br.close();
			String text = strs.toString();
			
			// The payload's top level is an array, one element per brand group.
			this.recommends = JSON.decode(text, Recommend[].class);
	    	
	    	// Every array starts null, so each block below always runs once. A brand_id "b1" gives
	    	// "recommend_banner_b1", "linkbar_buttonb1_off" and "linkbar_buttonb1_on". Each fetch
	    	// is a separate request whose failure leaves a null entry.
	    	if (bitmapsBanner == null) {
	    		bitmapsBanner = new Bitmap[this.recommends.length];
	    		for(int i = 0; i < recommends.length; i++) {
	        		String filename = "recommend_banner_" + recommends[i].brand_id;
	    			Bitmap bgImage = this.recommends[i].getImage(filename);
	    			bitmapsBanner[i]=bgImage;
	    		}
	    	}
	    	
	    	if (bitmapsLinkButtonOff == null) {
	    		bitmapsLinkButtonOff = new Bitmap[this.recommends.length];
	    		for(int i = 0; i < this.recommends.length; i++) {
	        		String filename = "linkbar_button" + recommends[i].brand_id + "_off";
	    			Bitmap bgImage = this.recommends[i].getImage(filename);
	    			bitmapsLinkButtonOff[i]=bgImage;
	    		}
	    	}
	    	
	    	if (bitmapsLinkButtonOn == null) {
	    		bitmapsLinkButtonOn = new Bitmap[this.recommends.length];
	    		for(int i = 0; i < this.recommends.length; i++) {
	        		String filename = "linkbar_button" + recommends[i].brand_id + "_on";
	    			Bitmap bgImage = this.recommends[i].getImage(filename);
	    			bitmapsLinkButtonOn[i]=bgImage;
	    		}
	    	}
		} catch(IOException e) {
			Log.v("XXX", "json load exception");
		}
	}
	
	/**
	 * This and the accessors below expect a successful load; they read recommends without a null
	 * check.
	 */
	public int brandLength () {
		return this.recommends.length;
	}
	
	public int recommendLength (int groupPosition) {
		return this.recommends[groupPosition].recommends.length;
	}
	
	public Recommend.Recommends getRecommendItem(int groupPosition, int childPosition) {
		// An index at or past either array's length yields null.
		if(this.recommends.length <= groupPosition || this.recommends[groupPosition].recommends.length <= childPosition) return null;
		return this.recommends[groupPosition].recommends[childPosition];
	}
	
	public Recommend getBrandItem(int groupPosition) {
		if(this.recommends.length <= groupPosition) return null;
		return this.recommends[groupPosition];
	}

	public Bitmap getImage(String id) {
		Bitmap bgImage = null;
	    try{
	    	
	        // Reads catalogID/list_image/<id>.png from assets; a missing file gives null.
	        InputStream is = this.assetManager.open(this.catalogID + "/" + "list_image" + "/" + id + ".png");
	        bgImage = BitmapFactory.decodeStream(is);
	    }
	    catch(IOException e) {}
	    return bgImage;
    }
	
	public Bitmap getBanner(String filename) {
		Bitmap bgImage = null;
	    try{
	        // Like getImage but under the catalogID/recommend folder, so "top" reads
	        // catalogID/recommend/top.png.
	        InputStream is = this.assetManager.open(this.catalogID + "/" + "recommend" + "/" + filename + ".png");
	        bgImage = BitmapFactory.decodeStream(is);
	    }
	    catch(IOException e) {}
	    return bgImage;
    }

	/**
	 * Delegates to each group's printLog in array order.
	 */
	public void printLog() {
		for(int i = 0; i < this.recommends.length; i++) {
			this.recommends[i].printLog();
		}
	}
}
