/*
 * Immutable: the URL is set once by the constructor.
 */
package com.jp.asics.v2.item;

/**
 * A catalog banner: the address of its image.
 */
public class ItemBannerCatalog_V2 {

	private String url;

	public ItemBannerCatalog_V2(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
