package com.elnetro.hunt.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "hunt";

	/**
	 * 输出调试日志
	 */
	public static void logD(String msg) {
		Log.d(TAG, msg);
	}
}
