/*
 * Keeps one shared PoiDao whose SQLiteOpenHelper opens pois.db and creates the poiInfo table the
 * first time the database is created.
 */
package com.torverel.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PoiDao {

	private static PoiDao instance;

	private DBhelper helper;

	private PoiDao() {

	}

	/**
	 * Only the first call's Context goes into the helper; later calls return the same instance and
	 * ignore their argument.
	 */
	public static PoiDao getMe(Context context) {
		if (instance == null) {
			instance = new PoiDao();
			instance.helper = instance.new DBhelper(context);
		}
		return instance;
	}

	// 创建数据库表
	class DBhelper extends SQLiteOpenHelper {

		/**
		 * The table has an autoincrement _id key, a separate text id column, coordinates stored as
		 * text, an integer type and a long date.
		 */
		public static final String TABLE_CREATER_SQL = "create table if not EXISTS  poiInfo(_id INTEGER primary key autoincrement,id TEXT,"
				+ "name TEXT,longitude TEXT,latitude TEXT,type INTEGER,date long)";

		public static final int DB_Version = 1;

		public static final String TABLENAME_POI = "poiInfo";

		public static final String DBNAME = "pois.db";

		public DBhelper(Context context) {
			super(context, DBNAME, null, DB_Version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLE_CREATER_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
