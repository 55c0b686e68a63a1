/*
 * Declares an empty class with no fields, constructors or methods beyond the defaults.
 */
package com.jp.asics.v2.database;

public class DBInsertListCoordinate {}
