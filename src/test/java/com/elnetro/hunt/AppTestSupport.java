package com.elnetro.hunt;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Shared by the tests and the start launcher: the backend replacement, a logged-in user, and waiting on background work. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the backend replacement on a free port and points the app's requests at it. */
	public static HuntServer startServer() {
		HuntServer server = HuntServer.start(0);
		System.setProperty("hunt.server", server.url());
		return server;
	}

	/** Saves a user that the server knows as the logged-in user, as a login does. */
	public static void logIn(HuntServer server, String mobile, String name) {
		save(server, server.addUser(mobile, "123456", name, true), mobile);
	}

	/** Logs in a user as the app's registration leaves him: profile, resume and expert industries filled in. */
	public static void logInRegistered(HuntServer server, String mobile, String name) throws Exception {
		String snsid = server.addUser(mobile, "123456", name, true);
		completeProfile(snsid);
		save(server, snsid, mobile);
	}

	/** Fills in a user's profile on the server, as finishing the register screens does. */
	static void completeProfile(String snsid) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("snsid", snsid);
		form.put("gender", "0");
		form.put("birthyear", "1990");
		form.put("cityname", "北京");
		form.put("currentcompany", "蓝海公司");
		form.put("currentposition", "猎头顾问");
		form.put("workyear", "2015");
		new HttpHelper().httpPost("http://203.0.113.10/v1/resume/update", form);
		form.put("expert_industry_names", "金融-风控经理");
		new HttpHelper().httpPost("http://203.0.113.10/v0/user/h_update", form);
	}

	private static void save(HuntServer server, String snsid, String mobile) {
		HuntApplication application = HuntApplication.getInstance();
		application.sharedPreferences.edit().putString("userJson", server.userJson(snsid))
				.putString("snsid", snsid).putString("username", mobile).putString("password", "123456").commit();
		application.resetSnsid();
		application.resetUser();
	}

	/** Marks the guide as seen for this version. */
	public static void skipGuide() {
		HuntApplication application = HuntApplication.getInstance();
		SharedPreferences.Editor editor = application.sharedPreferences.edit();
		editor.putInt("guide_version", application.getVersionCode()).commit();
	}

	/** Lets running background requests finish and deliver their results. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out waiting for the app");
	}
}
