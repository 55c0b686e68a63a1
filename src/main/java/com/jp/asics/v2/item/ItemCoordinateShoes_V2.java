/*
 * Holds a title and a content text; only the title has a getter, so only it can be read through
 * this class.
 */
package com.jp.asics.v2.item;

/**
 * A row of the fitting topics list.
 */
public class ItemCoordinateShoes_V2 {

	private String title;
	/**
	 * Stored by the constructor but not read anywhere in this class.
	 */
	private String content;

	public ItemCoordinateShoes_V2(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}
}
