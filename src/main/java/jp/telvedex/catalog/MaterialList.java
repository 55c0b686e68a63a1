/*
 * Holds one material record decoded from JSON, with every field starting as "" rather than null;
 * printLog writes all fields joined by " : " to the verbose log.
 */
package jp.telvedex.catalog;

import android.util.Log;

public class MaterialList {
	public String id;
	public String material_id;
	public String price;
	public String price_nuki;
	public String name;
	public String brand_id;
	public String page_id;
	
	public MaterialList() {
		this.id = "";
		this.material_id = "";
		this.price = "";
		this.price_nuki = "";
		this.name = "";
		this.brand_id = "";
		this.page_id = "";
	}
	
	public void printLog() {
		Log.v("XXX", this.id + " : " + this.material_id + " : " + this.name + " : " + this.price + " : " + this.price_nuki + " : " + this.brand_id + " : " + this.page_id);
	}
	
}
