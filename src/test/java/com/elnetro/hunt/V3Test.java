package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.LoveKeyActivity;
import com.elnetro.hunt.ui.StartActivity;
import com.elnetro.hunt.ui.acount.data.UserInfo;
import com.elnetro.hunt.ui.fragments.FragmentsTags;
import com.elnetro.hunt.ui.fragments.LatestFragment;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The other version: the intro, the keyword choice, the home list's three modes, the menu and Getui push. */
@RunWith(RobolectricTestRunner.class)
public class V3Test {

	private HuntServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		// 一个新进程：首页列表的类型和位置、登录状态都是初始值
		LatestFragment.currentType = LatestFragment.LASTEST_VIEW;
		LatestFragment.latitude = 0;
		LatestFragment.longitude = 0;
		Constants.is_login = false;
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("hunt.location");
		AppTestSupport.settle();
		server.stop();
	}

	@Test
	public void introLeadsThroughKeywordChoiceToGuessedJobs() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ViewPager pager = (ViewPager) start.findViewById(R.id.viewpagerLayout);
		View button = start.findViewById(R.id.startButton);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, button.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(Constants.BasicInfo.version, start.getSharedPreferences("hunt", Context.MODE_PRIVATE).getString("version", null));
		assertTrue(start.isFinishing());

		// 关键字来自服务器的热词
		Intent next = shadowOf(start).getNextStartedActivity();
		final LoveKeyActivity loveKey = Robolectric.buildActivity(LoveKeyActivity.class, next).setup().get();
		final ListView keywords = (ListView) loveKey.findViewById(R.id.listview);
		AppTestSupport.waitFor(() -> keywords.getCount() > 0);
		int architect = -1;
		for (int i = 0; i < keywords.getCount(); i++)
			if ("Java架构师".equals(keywords.getItemAtPosition(i)))
				architect = i;
		keywords.performItemClick(null, architect, architect);
		loveKey.findViewById(R.id.startButton).performClick();
		assertTrue(loveKey.isFinishing());

		// 猜你喜欢：按选的关键字
		next = shadowOf(loveKey).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertEquals("猜你喜欢", ((TextView) home.findViewById(R.id.title)).getText().toString());
		assertEquals(listOf("Java架构师 金桥软件"), jobs(home));
	}

	@Test
	public void nearbyListsJobsByDistanceFromTheLocation() throws Exception {
		System.setProperty("hunt.location", "31.2304,121.4737");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		jobs(home);
		chooseType(home, LatestFragment.NEARBY_VIEW);
		assertEquals("附近悬赏", ((TextView) home.findViewById(R.id.title)).getText().toString());
		List<String> jobs = jobs(home);
		assertEquals(listOf("销售总监 华信医疗", "市场经理 华信医疗", "财务经理 远景制造", "Java架构师 金桥软件"), jobs);
		assertEquals("距离0米以内", row(home, 0, R.id.distance));
		assertEquals("距离1公里以内", row(home, 2, R.id.distance));
	}

	@Test
	public void nearbyWithoutALocationSaysSo() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		jobs(home);
		chooseType(home, LatestFragment.NEARBY_VIEW);
		AppTestSupport.waitFor(() -> ((TextView) home.findViewById(R.id.error_message)).getVisibility() == View.VISIBLE);
		assertEquals("地理位置获取失败", ((TextView) home.findViewById(R.id.error_message)).getText().toString());
	}

	@Test
	public void rankingListsByRewardAndLoadsMoreOnScrolling() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		jobs(home);
		chooseType(home, LatestFragment.RANKING_VIEW);
		List<String> first = jobs(home);
		assertEquals("Java架构师 金桥软件", first.get(0));
		assertEquals("30000元", row(home, 0, R.id.reward));
		assertEquals("20000元", row(home, 1, R.id.reward));

		// 滚到底：下一页接在后面
		final ListView list = (ListView) home.findViewById(R.id.data_list);
		LatestFragment fragment = (LatestFragment) home.getSupportFragmentManager().findFragmentByTag(FragmentsTags.HOME);
		fragment.onScroll(list, 0, list.getCount(), list.getCount());
		fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppTestSupport.waitFor(() -> jobCount(list) == 2 * first.size());
		assertEquals("8000元", row(home, first.size(), R.id.reward));
	}

	@Test
	public void menuShowsTheLoggedInUsersCard() throws Exception {
		UserInfo user = new UserInfo();
		user.setUid("1");
		user.setName("赵猎头");
		user.setPositionname("猎头顾问");
		user.setCompany("蓝海咨询");
		Context context = RuntimeEnvironment.getApplication();
		android.content.SharedPreferences prefs = context.getSharedPreferences("hunt", Context.MODE_PRIVATE);
		Constants.UserInfoStore.saveUserInfo(user, prefs, "123456", null);
		prefs.edit().putBoolean("is_login_v0", true).commit();

		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(!home.getSlidingMenu().isMenuShowing());
		home.findViewById(R.id.backLayout).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		ListView menu = (ListView) home.getSlidingMenu().findViewById(R.id.listview);
		View card = menu.getAdapter().getView(1, null, menu);
		assertEquals("赵猎头", ((TextView) card.findViewById(R.id.name)).getText().toString());
		assertEquals("猎头顾问", ((TextView) card.findViewById(R.id.position)).getText().toString());
		assertEquals("蓝海咨询", ((TextView) card.findViewById(R.id.company)).getText().toString());

		// 扫描职位二维码：打开扫描界面
		menu.performItemClick(null, 2, 2);
		assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// 菜单进入的页面上，返回键回到职位列表；职位列表上返回键退出
		menu.performItemClick(null, 0, 0);
		AppTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(FragmentsTags.HOME) == null);
		home.onBackPressed();
		AppTestSupport.waitFor(() -> home.findViewById(R.id.data_list) != null);
		assertTrue(!jobs(home).isEmpty() && !home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void getuiRegistersTheClientIdAndNotifiesAMessage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_APP_ID").putExtra("action", 10002)
				.putExtra("clientid", "cid-7"));
		shadowOf(Looper.getMainLooper()).idle();
		AppTestSupport.waitFor(() -> {
			synchronized (server) {
				return server.v3.devices.size() == 1;
			}
		});
		assertEquals("cid-7", server.v3.devices.get(0).get("deviceid").getAsString());
		assertEquals("", server.v3.devices.get(0).get("uid").getAsString());

		String payload = "{\"msgid\":5,\"type\":1,\"title\":\"系统通知\",\"description\":\"新职位上线\"}";
		context.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_APP_ID").putExtra("action", 10001)
				.putExtra("payload", payload.getBytes("UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("msg_type", 0));

		// 通知打开首页，菜单里的消息栏显示这条消息
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		// 布局之后内容移到一旁，露出菜单
		AppTestSupport.waitFor(() -> home.findViewById(R.id.content_frame).getWidth() > 0);
		int[] content = new int[2];
		home.findViewById(R.id.content_frame).getLocationOnScreen(content);
		assertTrue(content[0] > 0);
		ListView menu = (ListView) home.getSlidingMenu().findViewById(R.id.listview);
		View banner = menu.getAdapter().getView(0, null, menu);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("系统通知", ((TextView) banner.findViewById(R.id.title)).getText().toString());
		assertEquals("新职位上线", ((TextView) banner.findViewById(R.id.content)).getText().toString());
	}

	/** Opens the title's dialog and picks a list type. */
	private static void chooseType(HomeActivity home, int type) {
		home.findViewById(R.id.titleMenu).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView types = (ListView) dialog.findViewById(R.id.listview);
		types.performItemClick(null, type, type);
	}

	/** Waits for the home list and gives the jobs shown ("name company"). */
	private static List<String> jobs(final HomeActivity home) throws Exception {
		final ListView list = (ListView) home.findViewById(R.id.data_list);
		AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && jobCount(list) > 0);
		List<String> jobs = new ArrayList<String>();
		for (int i = 0; i < jobCount(list); i++)
			jobs.add(row(home, i, R.id.job) + " " + row(home, i, R.id.company));
		return jobs;
	}

	private static int jobCount(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static String row(HomeActivity home, int position, int id) {
		ListView list = (ListView) home.findViewById(R.id.data_list);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static List<String> listOf(String... items) {
		List<String> list = new ArrayList<String>();
		for (String item : items)
			list.add(item);
		return list;
	}
}
