/*
 * Immutable and Serializable, so it can be passed between screens in an intent or bundle.
 */
package com.jp.asics.v2.item;

import java.io.Serializable;

/**
 * The news dialog from the server: the page it opens (empty for a message only) and its text.
 */
public class ItemNewsDialog implements Serializable {
	private String url;
	private String desc;

	public ItemNewsDialog(String url, String desc) {
		this.url = url;
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}
}
