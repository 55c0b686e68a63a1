/*
 * Immutable: every value is set by the constructor and only read afterwards.
 */
package com.jp.asics.v2.item;

/**
 * A row of the about list: its title, whether it shows a switch, and its type (0 explanation
 * row, 1 corporation row, any other value a plain row).
 */
public class ItemAbout_V2 {

	private String title;
	private boolean isSwitch;
	private int type;

	public ItemAbout_V2(String title, boolean isSwitch, int type) {
		this.title = title;
		this.isSwitch = isSwitch;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSwitch() {
		return isSwitch;
	}

	public int getType() {
		return type;
	}
}
