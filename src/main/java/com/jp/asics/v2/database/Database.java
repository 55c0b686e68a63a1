/*
 * Stores the app's shop, product and coordinate data in a local SQLite file named
 * asics_database.db, built on SQLiteOpenHelper. The helper calls onCreate when the file is first
 * opened and onUpgrade when the stored schema version is lower than DATABASE_VERSION. An upgrade
 * drops all seven tables and rebuilds them, so every schema change discards stored rows. The two
 * check methods each open a readable connection, count the rows of one table, and close the
 * connection before returning.
 */
package com.jp.asics.v2.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Database extends SQLiteOpenHelper {
    /**
     * Raising this number makes the helper run onUpgrade on existing installs, which wipes every
     * table listed below.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Public table names so other classes can query by name; the DROP statements in onUpgrade use
     * the same constants.
     */
    public static final String TABLE_MY_SHOP           = "TABLE_MY_SHOP";
    public static final String TABLE_SHOP_DETAIL       = "TABLE_SHOP_DETAIL";
    public static final String TABLE_COORDINATE        = "TABLE_COORDINATE";
    public static final String TABLE_PRODUCT_DETAIL    = "TABLE_PRODUCT_DETAIL";
    public static final String TABLE_PRODUCT_SHOP      = "TABLE_PRODUCT_SHOP";
    public static final String TABLE_STAR              = "TABLE_STAR";
    public static final String TABLE_PRODUCT_FAVOURITE = "TABLE_PRODUCT_FAVOURITE";

    /**
     * The first three statements quote identifiers and write the table name literally, while the
     * later ones concatenate the constants. Both forms produce the same table names.
     */
    private static final String CREATE_TABLE_PRODUCT_DETAIL = "CREATE TABLE IF NOT EXISTS \"TABLE_PRODUCT_DETAIL\" (\"id\" INTEGER PRIMARY KEY NOT NULL, \"genre\" TEXT, \"product_id\" TEXT , \"publish_page\" TEXT , \"brand_name\" TEXT , \"product_name\" TEXT , \"product_sub_name\" TEXT , \"product_description\" TEXT , \"price\" TEXT , \"brand_id\" INTEGER )";
    private static final String CREATE_TABLE_COORDINATE = "CREATE TABLE IF NOT EXISTS \"TABLE_COORDINATE\" (\"id_coordinate\" INTEGER PRIMARY KEY NOT NULL , \"url_img\" VARCHAR )";
    /**
     * id_coordinate links a row to TABLE_COORDINATE by value only, since no FOREIGN KEY constraint
     * is declared.
     */
    private static final String CREATE_TABLE_STAR = "CREATE TABLE IF NOT EXISTS \"TABLE_STAR\" (\"id\" INTEGER PRIMARY KEY NOT NULL , \"id_coordinate\" INTEGER , \"material_id\" INTEGER , \"x\" VARCHAR , \"y\" VARCHAR )";
    /**
     * Coordinates are stored in lat and long DOUBLE columns, while the opening hours for weekdays,
     * Saturday and Sunday/holiday are free TEXT.
     */
    private static final String CREATE_TABLE_SHOP_DETAIL = "CREATE TABLE IF NOT EXISTS " + TABLE_SHOP_DETAIL + " (id INTEGER PRIMARY KEY NOT NULL , shop_id TEXT , lat DOUBLE , long DOUBLE , pass_code TEXT , shop_name TEXT , zip_code TEXT , address TEXT , phone_number TEXT , fax_number TEXT , time_open TEXT , time_open_saturday TEXT , time_open_sunday_holiday TEXT , region TEXT , day_off TEXT , description TEXT , region_index INTEGER ," + "shop_index INTEGER" + ")";
    private static final String CREATE_TABLE_MY_SHOP = "CREATE TABLE IF NOT EXISTS " + TABLE_MY_SHOP + "(id INTEGER PRIMARY KEY NOT NULL , shop_id TEXT , main_shop INTEGER)";
    private static final String CREATE_TABLE_PRODUCT_SHOP = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCT_SHOP + " (id INTEGER PRIMARY KEY NOT NULL , shop_id TEXT , product_id TEXT)";
    private static final String CREATE_TABLE_PRODUCT_FAVOURITE = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCT_FAVOURITE + " (\"id\" INTEGER PRIMARY KEY NOT NULL, \"product_id\" TEXT)";


	/**
	 * The helper opens or creates the named database file lazily, on the first getReadableDatabase
	 * or getWritableDatabase call.
	 */
	public Database(Context context) {
        super(context, "asics_database.db", null, DATABASE_VERSION);
    }


	/**
	 * Runs only when the database file has no schema yet. IF NOT EXISTS keeps these statements
	 * harmless when onUpgrade calls this again after dropping the tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
	    database.execSQL(CREATE_TABLE_PRODUCT_DETAIL);
        database.execSQL(CREATE_TABLE_COORDINATE);
        database.execSQL(CREATE_TABLE_STAR);
        database.execSQL(CREATE_TABLE_SHOP_DETAIL);
        database.execSQL(CREATE_TABLE_MY_SHOP);
        database.execSQL(CREATE_TABLE_PRODUCT_SHOP);
        database.execSQL(CREATE_TABLE_PRODUCT_FAVOURITE);
	}


    /**
     * Keeps no data across versions: each table is dropped and then recreated empty through
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        Log.e("DATABASE", "Upgrading database form version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS "       + TABLE_MY_SHOP);
        database.execSQL("DROP TABLE IF EXISTS "       + TABLE_SHOP_DETAIL);
        database.execSQL("DROP TABLE IF EXISTS "       + TABLE_COORDINATE);
        database.execSQL("DROP TABLE IF EXISTS "       + TABLE_PRODUCT_DETAIL);
        database.execSQL("DROP TABLE IF EXISTS "       + TABLE_PRODUCT_SHOP);
        database.execSQL("DROP TABLE IF EXISTS "       + TABLE_STAR);
        database.execSQL("DROP TABLE IF EXISTS "       + TABLE_PRODUCT_FAVOURITE);
        // Recreates the tables in the same connection, so the upgraded database is usable as soon
        // as the helper returns it.
        onCreate(database);
    }

    /**
     * Returns true when TABLE_PRODUCT_DETAIL has no rows. For example, a COUNT(*) of 0 gives true
     * and a count of 12 gives false. The connection is closed before returning.
     */
    public boolean checkDB(){
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT COUNT(*) FROM "       + TABLE_PRODUCT_DETAIL;
        Cursor cursor = db.rawQuery(countQuery, null);
        boolean isEmty = false;
        int count = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            isEmty = (count==0);
        }
        cursor.close();
        db.close();
        return isEmty;
    }
    /**
     * Same check as checkDB, but against TABLE_SHOP_DETAIL: it returns true only when the count is
     * 0.
     */
    public boolean checkTableShopDetail(){
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT COUNT(*) FROM "       + TABLE_SHOP_DETAIL;
        Cursor cursor = db.rawQuery(countQuery, null);
        boolean isEmty = false;
        int count = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            isEmty = (count==0);
        }
        cursor.close();
        db.close();
        return isEmty;
    }
}
