package com.igexin.increment.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 升级服务的数据库：待上报的BI数据(biinfo)、下载任务的应用(appinfo)、上次上报应用列表的记录(config)
 */
public class BasicDataHelper extends SQLiteOpenHelper {

	// 上次上报的应用列表MD5值与时间
	public static String appListKey = "";
	public static long lastUploadAppListTime = 0;
	// 上次弹出更新通知的时间
	public static long notifyTime = 0;

	private SQLiteDatabase db;

	public BasicDataHelper(Context context) {
		super(context, "increment.db", null, 1);
		db = getWritableDatabase();
		Cursor cursor = db.query("config", null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			appListKey = cursor.getString(cursor.getColumnIndex("applistkey"));
			lastUploadAppListTime = cursor.getLong(cursor.getColumnIndex("uploadtime"));
			notifyTime = cursor.getLong(cursor.getColumnIndex("notifytime"));
		} else {
			appListKey = "";
			lastUploadAppListTime = 0;
			notifyTime = 0;
		}
		cursor.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table biinfo (id integer primary key autoincrement, value text)");
		db.execSQL("create table appinfo (taskid integer primary key, pkgname text, name text)");
		db.execSQL("create table config (id integer primary key, applistkey text, uploadtime integer, notifytime integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	// 保存上报记录与通知时间
	public void write2DB() {
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("applistkey", appListKey);
		values.put("uploadtime", lastUploadAppListTime);
		values.put("notifytime", notifyTime);
		db.replace("config", null, values);
	}

	public void closeSQLiteDatabase() {
		db.close();
	}
}
