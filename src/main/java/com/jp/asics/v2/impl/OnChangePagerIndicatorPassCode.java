/*
 * Callback through which a pager reports its selected position as an int.
 */
package com.jp.asics.v2.impl;

public interface OnChangePagerIndicatorPassCode {
	public abstract void onChangePagerIndicatorPassCode(int position);
	
}
