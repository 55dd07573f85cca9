package com.elnetro.hunt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnetro.hunt.server.HuntServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.increment.activity.IncrementActivity;
import com.igexin.increment.data.AppInfo;
import com.igexin.increment.service.IncrementService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** The Getui increment service against the backend replacement's api.php: app list, update dialog, downloads, BI data. */
@RunWith(RobolectricTestRunner.class)
public class IncrementTest {

	private HuntServer server;
	private Application context;
	private ServiceController<IncrementService> service;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		context = RuntimeEnvironment.getApplication();
		Constants.is_login = false;
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		if (service != null)
			service.destroy();
		server.stop();
	}

	@Test
	public void clientIdBindsAndReportsTheInstalledApps() throws Exception {
		File apk = File.createTempFile("notes", ".apk");
		Files.write(apk.toPath(), "notes-apk".getBytes("UTF-8"));
		install("com.example.notes", 3, apk.getPath(), 0);
		install("com.example.system", 1, apk.getPath(), ApplicationInfo.FLAG_SYSTEM);

		startService("cid-9");
		AppTestSupport.waitFor(() -> {
			synchronized (server) {
				return server.increment.apps.containsKey("cid-9");
			}
		});
		assertEquals("YOUR_APP_ID", server.increment.clients.get("cid-9").get("app_id").getAsString());
		JsonObject notes = null;
		for (JsonElement app : server.increment.apps.get("cid-9")) {
			assertTrue(!"com.example.system".equals(app.getAsJsonObject().get("pkgname").getAsString()));
			if ("com.example.notes".equals(app.getAsJsonObject().get("pkgname").getAsString()))
				notes = app.getAsJsonObject();
		}
		assertEquals("3", notes.get("versionCode").getAsString());
		assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
				"notes-apk".getBytes("UTF-8")))), notes.get("checksum").getAsString());

		// 服务销毁后重新启动：新的消息线程处理启动，旧的已退出
		service.destroy();
		startService("cid-10");
		AppTestSupport.waitFor(() -> {
			synchronized (server) {
				return server.increment.clients.containsKey("cid-10");
			}
		});
		AppTestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName()
				.equals(IncrementService.class.getName() + "$IncrementLooperThread")).count() <= 1);
	}

	@Test
	public void anUpdateNotifiesAndItsDialogDownloadsTheAppAndARecommendedOne() throws Exception {
		byte[] hunt = "hunt-5.1".getBytes("UTF-8");
		byte[] game = "game-2.0".getBytes("UTF-8");
		server.increment.publish("com.elnetro.hunt", "猎头", 51, "5.1", "新版说明", hunt);
		server.increment.publish("com.example.game", "小游戏", 2, "2.0", "", game);
		startService("cid-9");

		context.sendBroadcast(new Intent("com.igexin.increment").putExtra("action", "update")
				.putExtra("pkgName", "com.elnetro.hunt").putExtra("versionCode", "51").putExtra("taskid", "t1")
				.putExtra("sendId", "s1"));
		final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		AppTestSupport.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("猎头有更新", notification.tickerText.toString());

		// 通知打开更新对话框：新版本与推荐应用（向服务器获取）
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		final IncrementActivity dialog = Robolectric.buildActivity(IncrementActivity.class, open).setup().get();
		final View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		AppTestSupport.waitFor(() -> texts(content).contains("下载"));
		List<String> texts = texts(content);
		assertTrue(texts.contains("猎头 V5.1"));
		assertTrue(texts.contains("新版说明"));
		assertTrue(texts.contains("小游戏 0.00M"));

		click(content, "下载");
		awaitInstall(game);
		click(content, "更新");
		assertTrue(dialog.isFinishing());
		awaitInstall(hunt);

		// 安装完成的广播
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
		context.sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();

		// BI数据：通知(1)、对话框(2)、开始下载(3)、下载完成(4)；推荐应用下载完成(3)、安装(5)
		final String[] rows = { "2|1|com.elnetro.hunt|full|50|51", "2|2|com.elnetro.hunt", "2|3|com.elnetro.hunt",
				"2|4|com.elnetro.hunt", "3|3|com.example.game|1", "3|5|com.example.game|1" };
		AppTestSupport.waitFor(() -> {
			synchronized (server) {
				for (String row : rows)
					if (!hasBI(row))
						return false;
				return true;
			}
		});
		assertTrue(server.increment.bi.get(0).contains("|1.0|cid-9|YOUR_APP_ID|t1|s1|"));

		// 另一应用的更新不改写先到的那条更新信息
		install("com.example.notes", 1, File.createTempFile("notes", ".apk").getPath(), 0);
		server.increment.publish("com.example.notes", "笔记", 2, "2.0", "", game);
		context.sendBroadcast(new Intent("com.igexin.increment").putExtra("action", "update")
				.putExtra("pkgName", "com.example.notes").putExtra("versionCode", "2"));
		AppTestSupport.waitFor(() -> IncrementService.appInfoMap.containsKey("com.example.notes"));
		assertEquals("猎头", ((AppInfo) IncrementService.appInfoMap.get("com.elnetro.hunt")).getName());
	}

	/** Sends the client id as the Getui SDK does and runs the increment service that the receiver starts. */
	private void startService(String cid) {
		context.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_APP_ID").putExtra("action", 10002)
				.putExtra("clientid", cid));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(IncrementService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(IncrementService.class, started).create().startCommand(0, 1);
	}

	private void install(String pkg, int versionCode, String sourceDir, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = sourceDir;
		info.applicationInfo.flags = flags;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/** Waits for the install screen that a finished download opens, with the server's package file. */
	private void awaitInstall(byte[] expected) throws Exception {
		final Intent[] install = new Intent[1];
		AppTestSupport.waitFor(() -> (install[0] = shadowOf(context).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(expected, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	/** A BI row of that type with these fields from the action on. */
	private boolean hasBI(String typeAndFields) {
		String type = typeAndFields.substring(0, 2);
		for (String row : server.increment.bi)
			if (row.startsWith(type) && (row + "|").contains("|" + typeAndFields.substring(2) + "|"))
				return true;
		return false;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	private static void click(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			view.performClick();
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				click(((ViewGroup) view).getChildAt(i), text);
	}
}
