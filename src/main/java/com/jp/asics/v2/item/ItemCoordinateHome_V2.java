/*
 * Immutable, holding only the picture's file path, which the fragments pass to
 * BitmapFactory.decodeFile.
 */
package com.jp.asics.v2.item;

import java.io.Serializable;

/**
 * One coordinate page of the pagers: the picture file it shows. Passed to the page fragments as
 * an argument, so it is Serializable.
 */
public class ItemCoordinateHome_V2 implements Serializable {

	/**
	 * A fixed id keeps a saved argument readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String imagePath;

	public ItemCoordinateHome_V2(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}
}
