// Small working replacement for the Gexin download parts: the provider that keeps the download tasks (SQLite)
package com.igexin.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DownloadProvider extends ContentProvider {

	private static final int DOWNLOADS = 1;
	private static final int DOWNLOAD_ID = 2;
	private static UriMatcher uriMatcher;
	private SQLiteOpenHelper helper;

	public static void setUriMatcher(String authority) {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "download", DOWNLOADS);
		uriMatcher.addURI(authority, "download/#", DOWNLOAD_ID);
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "increment_downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table downloads (_id integer primary key autoincrement, url text, title text, logo text,"
						+ " visible integer, status integer, total_bytes integer, _data text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** 整表，或 download/# 的一行 */
	private String where(Uri uri, String selection) {
		if (uriMatcher == null || uriMatcher.match(uri) == UriMatcher.NO_MATCH)
			throw new IllegalArgumentException("Unknown URI " + uri);
		if (uriMatcher.match(uri) == DOWNLOADS)
			return selection;
		String id = Downloads._ID + "=" + ContentUris.parseId(uri);
		return selection == null ? id : id + " and (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query("downloads", projection, where(uri, selection), selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		where(uri, null);
		return ContentUris.withAppendedId(Downloads.CONTENT_URI, helper.getWritableDatabase().insert("downloads", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update("downloads", values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("downloads", where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
