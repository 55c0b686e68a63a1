/*
 * Immutable: url, title and linkPage are set once by the constructor and only read afterwards.
 */
package com.jp.asics.v2.item;

/**
 * A news line of the home screen: its page URL, title and the screen it links to.
 */
public class ItemNews {
	private String url;
	private String title;
	private String linkPage;

	public ItemNews(String url, String title, String linkPage) {
		this.url = url;
		this.title = title;
		this.linkPage = linkPage;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkPage() {
		return linkPage;
	}
}
