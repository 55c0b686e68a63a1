/*
 * Mutable holder for a single int pass code, read and written through its getter and setter.
 */
package com.jp.asics.v2.item;

public class ItemPassCode {
	private int passCode;

	public ItemPassCode(int passCode) {
		super();
		this.passCode = passCode;
	}

	public void setPassCode(int passCode) {
		this.passCode = passCode;
	}

	public int getPassCode() {
		return passCode;
	}
}
