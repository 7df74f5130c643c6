/*
 * Opens the app's SQLite database and defines its single alerts table, holding a millisecond
 * timestamp, a formatted time string, a name, a description and a viewed flag.
 */
package com.cyvotix.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class AlertDbHelper extends SQLiteOpenHelper {

    private String tag = this.getClass().getSimpleName();
    private static final String DATABASE_NAME = "cyvoTixDb";
    private static final int DATABASE_VERSION = 1;

    AlertDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {      
        // The framework runs this only when the database file is first created; these column names
        // must match the ones AlertStore writes and queries.
        db.execSQL("create table alerts (_id integer primary key autoincrement, timestamp INTEGER,timeformat TEXT,name TEXT,description TEXT,viewed INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(tag, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Any version change drops the table and rebuilds it empty, so every stored alert is lost.
        db.execSQL("DROP TABLE IF EXISTS alerts");
        onCreate(db);
    }
}
