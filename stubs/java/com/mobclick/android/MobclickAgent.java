// Stand-in for Umeng statistics (its server can't be reached): events are not sent anywhere.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}
}
