/*
 * Counts openers of the shared connection under one lock: the first openDatabase opens it, and the
 * closeDatabase that brings the count back to zero closes it. initializeInstance must run first,
 * or getInstance throws. Each openDatabase must be matched by exactly one closeDatabase.
 */
package com.jp.asics.v2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shares one open connection to Database between the tasks: the database closes when the last
 * opener closes it.
 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private static Database databaseHelper;
	private static Context appContext;
	/**
	 * openDatabase calls not yet matched by a closeDatabase.
	 */
	private int openCounter;
	private SQLiteDatabase database;

	public static synchronized void initializeInstance(Context context) {
		// A new application object (a new process) gets a new manager.
		if (instance == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			instance = new DatabaseManager();
			databaseHelper = new Database(appContext);
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		openCounter++;
		// Only the first opener opens the database; later openers share the same object.
		if (openCounter == 1) {
			database = databaseHelper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		openCounter--;
		// Only the last close shuts the connection, so one task closing doesn't cut off another
		// that is still using it.
		if (openCounter == 0) {
			database.close();
		}
	}
}
