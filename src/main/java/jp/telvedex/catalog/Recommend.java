/*
 * Holds one brand's recommendation group as decoded from JSON: a brand_id plus an array of
 * Recommends items. getImage fetches PNG images for the group over HTTPS with basic
 * authentication. RecommendManager decodes arrays of this class and calls getImage to build its
 * banner and link button bitmaps.
 */
package jp.telvedex.catalog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;

public class Recommend {
	
	private String username = "YOUR_USERNAME";
	private String password = "YOUR_PASSWORD";
	
    /**
     * Answers any credential request on the process-wide default Authenticator with the stored
     * user name and password.
     */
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

    public String brand_id;
    public Recommends[] recommends;
    
    public class Recommends {
    	public String id = "";
    	public String material_id = "";
    	public String price = "";
    	public String price_nuki = "";
    	public String name = "";
    	
    	/**
    	 * With id "A1", material_id "7", name "Cap", price "1100" and price_nuki "1000", this
    	 * gives "A1:7, Cap, 1100, 1000".
    	 */
    	public String params() {
    		String params = this.id + ":" + this.material_id + ", " + this.name + ", " + this.price + ", " + this.price_nuki;
    		return params;
    	}
    }

    private String baseURL() {
    	return "https://content.example/recommend/v3/images";
    }
    
    /**
     * Appends "/" + filename + ".png" to the base path. Because setDefault is process-wide, every
     * later authenticated request in the app uses these credentials. Any IOException, or a stream
     * BitmapFactory cannot decode, yields null.
     */
    public Bitmap getImage(String filename) {
		Bitmap bgImage = null;
	    try{
            String newUrl =  baseURL() + "/" + filename + ".png";
	    	URL url = new URL(newUrl);
           
            Authenticator basic_authenticator = new BasicAuthenticator( username , password );
            Authenticator.setDefault(basic_authenticator);
			InputStream is = url.openStream();
            bgImage = BitmapFactory.decodeStream(is);
            is.close();
	    }
	    catch(IOException e) {}
	    return bgImage;
    }

    public void printLog() {
    	for(int i = 0; i < this.recommends.length; i++) {
    	}
    }
}
