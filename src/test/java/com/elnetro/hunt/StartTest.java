package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.MainActivity;
import com.elnetro.hunt.activity.account.WelcomeActivity;
import com.elnetro.hunt.activity.find.FindActivity;
import com.elnetro.hunt.activity.lietouquan.LietouQuanTabActivity;
import com.elnetro.hunt.activity.msg.MsgListActivity;
import com.elnetro.hunt.activity.my.EditResumeActivity;
import com.elnetro.hunt.activity.my.MyActivity;
import com.elnetro.hunt.server.HuntServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start: the guide and the Welcome screen for a new user, the home tabs for a logged-in one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private HuntServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		// 等后台请求结束再停服务器
		AppTestSupport.settle();
		server.stop();
	}

	@Test
	public void newUserSeesGuideThenWelcome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
		View start = main.findViewById(R.id.btn_guide);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		assertEquals("注册", ((TextView) welcome.findViewById(R.id.btn_welcome_register)).getText().toString());
		assertEquals("登录", ((TextView) welcome.findViewById(R.id.btn_welcome_login)).getText().toString());

		// 引导页每个版本只显示一次
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(null, again.findViewById(R.id.vp));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(WelcomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInUserSeesHomeWithTabs() throws Exception {
		// 启动命令的登录用户：注册完成时的样子
		AppTestSupport.logInRegistered(server, "13800000001", "王猎头");
		AppTestSupport.skipGuide();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, next).setup();
		final HomeActivity home = controller.get();
		final TabHost tabHost = (TabHost) home.findViewById(android.R.id.tabhost);
		assertEquals(4, tabHost.getTabWidget().getTabCount());
		assertTrue(home.getCurrentActivity() instanceof FindActivity);
		assertEquals("发现", ((TextView) home.getCurrentActivity().findViewById(R.id.tv_title_text)).getText().toString());

		tabHost.setCurrentTab(1);
		assertTrue(home.getCurrentActivity() instanceof MsgListActivity);
		tabHost.setCurrentTab(2);
		assertTrue(home.getCurrentActivity() instanceof LietouQuanTabActivity);
		tabHost.setCurrentTab(3);
		assertTrue(home.getCurrentActivity() instanceof MyActivity);
		// 我的名片显示服务器上的用户
		AppTestSupport.waitFor(() -> "王猎头".equals(((TextView) home.getCurrentActivity()
				.findViewById(R.id.common_info_card_text1)).getText().toString()));
		// 编辑简历打开表单
		home.getCurrentActivity().findViewById(R.id.ll_my_edit_resume).performClick();
		final EditResumeActivity edit = Robolectric.buildActivity(EditResumeActivity.class,
				shadowOf(home.getCurrentActivity()).getNextStartedActivity()).setup().get();
		AppTestSupport.waitFor(() -> "王猎头".equals(((TextView) edit.findViewById(R.id.et_edit_resume_name)).getText().toString()));
	}

	@Test
	public void chatNotificationOpensMessageTab() {
		AppTestSupport.logIn(server, "13800000002", "李猎头");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("currentTap", 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		assertTrue(home.getCurrentActivity() instanceof MsgListActivity);
	}
}
