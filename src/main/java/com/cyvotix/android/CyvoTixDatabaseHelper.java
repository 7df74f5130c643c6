package com.cyvotix.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper for the cyvoTixDb database, version 1.
 * 
 * 
 */
final class CyvoTixDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * construct database.
	 * 
	 * @param context
	 */
	CyvoTixDatabaseHelper(final Context context) {
		// Opens or creates "cyvoTixDb" at version 1 with the default cursor factory.
		super(context, "cyvoTixDb", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
