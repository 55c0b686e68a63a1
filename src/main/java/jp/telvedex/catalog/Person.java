/*
 * Describes one model: link and position strings, an image type, and the star markers that tie
 * points on the model image to material ids. The constructor that takes an id decodes the stars
 * with JSONIC from a file whose path is the personID itself. getImage loads the picture from
 * assets for id "99999" and otherwise from the file "<personID>.<imageType>". Only the most
 * recently returned bitmap is kept.
 */
package jp.telvedex.catalog;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.arnx.jsonic.JSON;

public class Person {
	public String personID;
	public String link_page;
	public String link_url;
	public String brandID;
	public String positionCollection;
	public String positionHome;
	public String imageType;
	/**
	 * Owned here: each getImage call recycles the previous bitmap, so callers must stop using it
	 * before calling again.
	 */
	private Bitmap bgImage = null;
	
	/*
	 * star定義
	 * stars[f].id			id（連番でよい）
	 * stars[f].material_id	商品ID
	 * stars[f].x			人物画像からのx座標
	 * stars[f].y			人物画像からのy座標
	 */
	public Star[] stars;
	/**
	 * x and y are in the 720×1080 image space that CheckLayout scales onto the screen.
	 */
	public class Star {
		public float x;
		public float y;
		public String id;						// star ID
		public String material_id;				// ヒモづけされたMaterialID
		public Star() {
			this.x = 0;
			this.y = 0;
			this.id = "0000";
			this.material_id = "";
		}
		
		public String params() {
			// Example: id "0001", material "M1", x 10 and y 20 give "0001:M1, 10.0, 20.0".
			String params = (this.id + ":" + this.material_id + ", " + this.x + ", " + this.y);
			
			return params;
		}

		
	}
	
	public Person() {

		
	}
	
	public Person(String id, AssetManager assetManager) {
		this.personID = id;
		this.loadJSON(assetManager);
	}
	
	public void setPersonID(String id) {
		this.personID = id;
	}
	
	public void setImageType(String type) {
		this.imageType = type;
	}
	
	private void loadJSON(AssetManager assetManager) {
		try {
			InputStream json;
			// personID is opened directly as a file path; any read or open failure returns
			// silently and leaves stars unchanged.
			json = new FileInputStream(this.personID);
			try{
			    BufferedReader br = new BufferedReader(new InputStreamReader(json));
				StringBuilder strs = new StringBuilder();
				String str;
				while ((str = br.readLine()) != null) {
					strs.append(str);
				}
				br.close();
				String text = strs.toString();    
				this.stars = null;
				this.stars = JSON.decode(text, Star[].class);
				
			}catch (IOException e){
			}
		} catch (IOException e) {
			return;
		}
	}
	
	public Bitmap getImage(AssetManager assetManager, String catalogID) {
		// Recycling before reloading keeps at most one bitmap alive per Person.
		if(this.bgImage != null && !this.bgImage.isRecycled()){
			this.bgImage.recycle();
		}
		this.bgImage = null;
		
		try {
			InputStream is;
			//バンドルから読み込むか、もうダウンロードしたfileから読み込むか
			if(this.personID.equals("99999")) {
				is = assetManager.open(catalogID +"/model/" + this.personID + ".png");
			}else{
				is = new FileInputStream(this.personID + "." +this.imageType);
			}
			// Leaves bgImage null if decoding fails or the file cannot be opened.
			this.bgImage = BitmapFactory.decodeStream(is);
		} catch(IOException e) {
			
		}
		
		return this.bgImage;
	}
	
	public void printLog() {
		for(int i=0; i < this.stars.length; i++) {
		}
	}
}
