package com.elnetro.hunt;

import static com.elnetro.hunt.AccountTest.back;
import static com.elnetro.hunt.AccountTest.opened;
import static com.elnetro.hunt.AccountTest.type;
import static com.elnetro.hunt.V3AccountTest.clickText;
import static com.elnetro.hunt.V3AccountTest.logIn;
import static com.elnetro.hunt.V3AccountTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.acount.BasicInfoActivity;
import com.elnetro.hunt.ui.acount.BindEmailActivity;
import com.elnetro.hunt.ui.acount.BindMobileActivity;
import com.elnetro.hunt.ui.acount.LoginActivity;
import com.elnetro.hunt.ui.fragments.FragmentsTags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

/** The other version's personal centre, messages, platform hunter and rewards, from ui.HomeActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class V3CenterTest {

	private HuntServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		// 一个新进程：未登录
		Constants.UserInfoStore.loadUserInfo(RuntimeEnvironment.getApplication().getSharedPreferences("hunt", Context.MODE_PRIVATE));
		HomeActivity.needRefresh = false;
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		server.stop();
	}

	/** Clicks a row of the home screen's menu. */
	private static void menu(HomeActivity home, int row) {
		ListView menu = (ListView) home.getSlidingMenu().findViewById(R.id.listview);
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
	}

	/** The view of the fragment that the menu put in the content. */
	private static View content(HomeActivity home, String tag) throws Exception {
		AppTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment.getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A screen that the home screen (or its fragments) started for a result, and hands the result back. */
	private static Intent answer(HomeActivity home, String action, Intent result) {
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, result);
		return started.intent;
	}

	private static HomeActivity loggedInHome(String mobile) throws Exception {
		LoginActivity login = logIn(mobile, "123456");
		AppTestSupport.waitFor(login::isFinishing);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@Test
	public void personalCentreShowsTheCardAndChangesTheAvatar() throws Exception {
		newUser(server, "13800000031", "zhang@hunt.example", "张猎头", "猎聘咨询", "猎头顾问");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// 未登录：名片打开登录，登录后进入个人中心
		menu(home, 1);
		LoginActivity login = opened(home, LoginActivity.class);
		type(login, R.id.email, "13800000031");
		type(login, R.id.password, "123456");
		clickText(login, "登录");
		back(login, home);
		View centre = content(home, FragmentsTags.USER_CENTER);
		AppTestSupport.waitFor(() -> text(centre, R.id.apply_num).equals("0"));
		assertEquals("张猎头", text(centre, R.id.nameTextView));
		assertEquals("猎头顾问", text(centre, R.id.positionTextView));
		assertEquals("猎聘咨询", text(centre, R.id.companyTextView));
		assertEquals("0", text(centre, R.id.collect_num));
		assertEquals("0", text(centre, R.id.attention_num));
		assertEquals("已绑定", text(centre, R.id.mobile_bind_text));
		assertEquals("未绑定", text(centre, R.id.email_bind_text));
		assertEquals("申请成为平台猎头", text(centre, R.id.hunter_text));

		// 头像：从相册选一张，裁剪后上传，服务器保存并提供这张图
		centre.findViewById(R.id.iconLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer(home, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		answer(home, "com.android.camera.action.CROP",
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		AppTestSupport.waitFor(() -> Constants.UserInfo.avatar.startsWith(server.url() + "/files/avatar/"));
		assertTrue(server.v3center.user("13800000031").contains("\"avatar\":\"" + Constants.UserInfo.avatar + "\""));
		try (InputStream picture = new URL(Constants.UserInfo.avatar).openStream()) {
			assertTrue(picture.read() >= 0);
		}
		assertTrue(HomeActivity.needRefresh);

		// 基本资料、手机和邮箱绑定是第二部分的页面
		centre.findViewById(R.id.userinfoLayout).performClick();
		assertEquals(BasicInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.moblieBindLayout).performClick();
		assertEquals(BindMobileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.emailBindLayout).performClick();
		assertEquals(BindEmailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
