// Stand-in for Baidu statistics (the served mtj-sdk 4.0.7.6 fails the JVM's bytecode verifier): no statistics server here.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;

public class StatService {

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
	}
}
