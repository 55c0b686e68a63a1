package com.jp.asics.v2.utils;

/**
 * Values shared by the tasks.
 */
public class Constant {
	/** Shop ids of closed shops, left out of the master data. */
	public static final String[] CLOSE_SHOPS = {};
}
