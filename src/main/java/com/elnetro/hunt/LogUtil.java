package com.elnetro.hunt;

import android.util.Log;

/**
 * 调试日志，带标签
 */
public class LogUtil extends com.elnetro.hunt.util.LogUtil {

	public static void logD(String tag, String msg) {
		Log.d(tag, msg);
	}
}
