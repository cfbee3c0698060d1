/*
 * Stores and reads string settings in a one-table SQLite database keyed by config key. Each insert
 * or select opens the database through the private helper, runs one statement and closes it again,
 * so no connection is held between calls; the helper creates the table on first open.
 */
package com.belrero.cxy.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * App settings kept as key/value rows in a local SQLite database.
 */
public class AppConfigDAL {

	private static final String DB_NAME = "appconfig.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "appconfig";

	private final DbHelper helper;

	public AppConfigDAL(Context context) {
		// The application context is kept so the helper does not hold on to the caller's Activity.
		helper = new DbHelper(context.getApplicationContext());
	}

	/**
	 * Stores value under key, replacing any earlier value.
	 */
	public void insert(String key, String value) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Because configkey is the primary key, OR REPLACE turns a second insert for the same
			// key into an overwrite instead of a constraint error.
			db.execSQL("INSERT OR REPLACE INTO " + TABLE + " (configkey, configvalue) VALUES (?, ?)",
					new Object[] { key, value });
		} finally {
			db.close();
		}
	}

	/**
	 * The value stored under key, or null.
	 */
	public String select(String key) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT configvalue FROM " + TABLE + " WHERE configkey = ?", new String[] { key });
			// moveToFirst is false when no row matches, which yields null; at most one row can
			// match since configkey is unique.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (configkey TEXT PRIMARY KEY, configvalue TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
