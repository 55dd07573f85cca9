// Small working replacement for the Gexin download parts: the download table's address, columns and states
package com.igexin.download;

import android.net.Uri;

public class Downloads {

	public static Uri CONTENT_URI;

	public static final String _ID = "_id";
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String LOGO = "logo";
	public static final String VISIBLE = "visible";
	public static final String STATUS = "status";
	public static final String TOTAL_BYTES = "total_bytes";
	public static final String DATA = "_data"; // 下载到的文件

	public static final int STATUS_PENDING = 190;
	public static final int STATUS_SUCCESS = 200;
	public static final int STATUS_FAILED = 400;

	/** 下载表的地址：content://<authority>/download */
	public static void setContentUrl(String authority) {
		CONTENT_URI = Uri.parse("content://" + authority + "/download");
	}
}
