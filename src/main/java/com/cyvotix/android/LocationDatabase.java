package com.cyvotix.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens and closes the writable database.
 * 
 * 
 */
public final class LocationDatabase {

	/** The database helper. */
	private AlertDbHelper helper;

	/** The writable database. */
	private SQLiteDatabase database;

	/** The context. */
	private final Context context;

	/**
	 * instantiate the database access.
	 * 
	 * @param c
	 *            the context
	 */
	public LocationDatabase(final Context c) {
		context = c;
		helper = new AlertDbHelper(context);
	}

	/**
	 * Must run before the database is used; returns this so it chains onto the constructor.
	 */
	public LocationDatabase open() {
		database = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing the helper also closes the database open obtained.
		helper.close();
	}

}
