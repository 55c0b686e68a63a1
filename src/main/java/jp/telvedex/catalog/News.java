/*
 * Holds one news entry decoded from JSON, with all fields starting as "" instead of null.
 */
package jp.telvedex.catalog;

//ニュースの格納クラス
public class News {
	public String date;
	public String news;
	public String link_status;
	public String link;
	
	public News() {
		this.date = "";
		this.news = "";
		this.link_status = "";
		this.link = "";
	}
	
	public void printLog() {
	}
	
}
