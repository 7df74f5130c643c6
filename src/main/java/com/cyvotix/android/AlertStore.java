/*
 * Wraps the alerts table: open() must be called first to obtain a writable database, after which
 * alerts can be inserted, queried newest first or all deleted, and close() releases the helper.
 */
package com.cyvotix.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import java.util.Date;

public final class AlertStore {

	private AlertDbHelper dbHelper;
	private SQLiteDatabase database;
	private final Context context;

	public AlertStore(Context ctx) {
		context = ctx;
	}

	public long insertAlert(String name, String alertMessage) {
	    
		final Date dateTimeFromEpoch = new Date();
		final CharSequence dateTimeCharSeq = 
		    DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTimeFromEpoch);
		final String timestamp = (String) dateTimeCharSeq;

		ContentValues initialValues = new ContentValues();
		// The raw epoch milliseconds are stored for sorting, and the formatted text alongside them
		// for display.
		initialValues.put("timestamp", dateTimeFromEpoch.getTime());
		initialValues.put("timeformat", timestamp);
		initialValues.put("name", name);
		initialValues.put("description", alertMessage);
		// Every new alert starts with viewed set to 0.
		initialValues.put("viewed", 0);

		// Returns the new row id, or -1 if the insert fails; database is null until open() runs.
		return database.insert("alerts", null, initialValues);
	}

	public AlertStore open() {
		dbHelper = new AlertDbHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// The null check lets close() run before open() or more than once without error.
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	public Cursor queryAlerts() {
		// Ordering by the numeric timestamp rather than the text column keeps rows in true time
		// order.
		return database.query("alerts", 
		    new String[]{"_id","timestamp","timeformat","name","description","viewed"},
		    null, null, null, null, "timestamp DESC", null);
	}

	public int deleteAlerts() {
		// A null where clause deletes every row; the return value is the number of rows removed.
		return database.delete("alerts", null, null);
	}
}
