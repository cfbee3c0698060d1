/*
 * Stores saved map points in a private SQLite table. Its UNIQUE (poiid, type) constraint, together
 * with insert-or-replace, keeps one row per point and type. Every method opens the database
 * through the shared helper and closes it before returning, so no handle is held between calls.
 * Rows are ordered by the autoincrement _id, newest first: a replaced row is deleted and inserted
 * again with a new, higher _id, which is what moves it to the top.
 */
package com.belrero.syjjxcy.sqlservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrero.syjjxcy.model.NaviFavMDL;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航收藏与历史记录。One row per (poiid, type); saving the same point again under the same type
 * replaces the row and moves it to the top. Favourites are every type except "history".
 */
public class NaviFavDAL {

	private static final String DB_NAME = "navifav.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "navifav";
	private static final String TYPE_HISTORY = "history";
	private static final String[] COLUMNS = { "poiid", "name", "coor_x", "coor_y", "type", "seq" };

	/**
	 * The helper is built on the application context, and NaviFavDAL keeps no other context.
	 */
	private final DbHelper helper;

	public NaviFavDAL(Context context) {
		helper = new DbHelper(context.getApplicationContext());
	}

	public boolean Insert(NaviFavMDL mdl) {
		// A null poiid or type would break the NOT NULL columns, so such input is refused up front
		// with false.
		if (mdl == null || mdl.getPoiid() == null || mdl.getType() == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("poiid", mdl.getPoiid());
		values.put("name", mdl.getName());
		values.put("coor_x", mdl.getCoor_x());
		values.put("coor_y", mdl.getCoor_y());
		values.put("type", mdl.getType());
		values.put("seq", mdl.getSeq());
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// insertWithOnConflict returns -1 on failure, and any SQLite exception is also turned
			// into false instead of being thrown.
			return db.insertWithOnConflict(TABLE, null, values,
					SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
	}

	/**
	 * 取消收藏：删除该点的收藏记录（历史记录保留）
	 */
	public boolean DeleteByid(String poiid) {
		if (poiid == null) {
			return false;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Removes every non-history row for the point, which can be several rows if it was
			// saved under more than one favourite type; the result is true when at least one row
			// was removed.
			return db.delete(TABLE, "poiid = ? AND type <> ?",
					new String[] { poiid, TYPE_HISTORY }) > 0;
		} finally {
			db.close();
		}
	}

	/**
	 * 该点的收藏记录，没有时返回null
	 */
	public NaviFavMDL Select(String poiid) {
		if (poiid == null) {
			return null;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// When one point has several favourite types, the limit of 1 after _id DESC picks the
			// one saved most recently.
			cursor = db.query(TABLE, COLUMNS, "poiid = ? AND type <> ?",
					new String[] { poiid, TYPE_HISTORY }, null, null, "_id DESC", "1");
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * 某类记录，最近保存的在前
	 */
	public List<NaviFavMDL> SelectByType(String type) {
		List<NaviFavMDL> list = new ArrayList<NaviFavMDL>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Passing "history" returns the history list; any other value returns only the
			// favourites of exactly that type.
			cursor = db.query(TABLE, COLUMNS, "type = ?", new String[] { type }, null, null,
					"_id DESC");
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}

	/**
	 * Column indexes 0 to 5 follow the order of COLUMNS, so the two must change together.
	 */
	private NaviFavMDL read(Cursor cursor) {
		NaviFavMDL mdl = new NaviFavMDL();
		mdl.setPoiid(cursor.getString(0));
		mdl.setName(cursor.getString(1));
		mdl.setCoor_x(cursor.getString(2));
		mdl.setCoor_y(cursor.getString(3));
		mdl.setType(cursor.getString(4));
		mdl.setSeq(cursor.getString(5));
		return mdl;
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is not part of COLUMNS and is used only for ordering.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "poiid TEXT NOT NULL, name TEXT, coor_x TEXT, coor_y TEXT, "
					+ "type TEXT NOT NULL, seq TEXT, UNIQUE (poiid, type))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
