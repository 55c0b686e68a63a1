/*
 * Holds fixed server settings: the catalog host and the base address that the API, detail, news
 * and help addresses are built from. It also holds the credentials CatalogWebClient supplies when
 * the catalog host asks for basic authentication, the custom scheme parts, and the catalog id
 * passed to MaterialListManager.
 */
package jp.telvedex.catalog;

import android.net.Uri;

public class CatalogDefine {
	// === 通信関連 ===
	public static final String baseURL = "http://catalog.example";
	/**
	 * CatalogWebClient compares a URL's host against this value. A match stays in the WebView and
	 * gets the credentials; anything else, including a URL with no host, opens the browser dialog.
	 */
	public static final String catalogDomain = "catalog.example";
	public static final String asicsDomain = "www.shop.example";
	public static final String USERNAME = "YOUR_USERNAME";
	public static final String PASSWORD = "YOUR_PASSWORD";

	// === ドメイン配下のURL ===
	public static final Uri keywordURL = Uri.parse(baseURL + "/1/word");
	public static final Uri sceneURL = Uri.parse(baseURL + "/1/scene");
	public static final Uri kodawariURL = Uri.parse(baseURL + "/1/search");
	public static final String specialURL = baseURL + "/special";
	public static final String recommendURL = baseURL + "/recommend/v3/recommend.json";
	public static final String recommendImagesURL = baseURL + "/recommend/v3/images";
	public static final String newsURL = baseURL + "/news_android/news_android.json";
	/**
	 * BookmarkActivity appends an item id, a slash and a material id to this.
	 */
	public static final String detailURL = baseURL + "/material/";
	public static final String helpSearchURL = baseURL + "/about/search";
	public static final String helpBuyURL = baseURL + "/about/buy";

	// === カタログスキーム関連 ===
	public static final String CatalogScheme = "asics-catalog";
	public static final String CatalogSchemeScene = "scene";
	public static final String CatalogSchemeFree = "search/word";
	public static final String CatalogSchemeSearch = "search";

	public static final String catalogID = "c1";
}
