package com.elnetro.hunt;

import static com.elnetro.hunt.AccountTest.back;
import static com.elnetro.hunt.AccountTest.click;
import static com.elnetro.hunt.AccountTest.clickItem;
import static com.elnetro.hunt.AccountTest.opened;
import static com.elnetro.hunt.AccountTest.pickYear;
import static com.elnetro.hunt.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.acount.LoginActivity;
import com.elnetro.hunt.ui.fragments.FragmentsTags;
import com.elnetro.hunt.ui.resume.CityListActivity;
import com.elnetro.hunt.ui.resume.CurrentstatusListActivity;
import com.elnetro.hunt.ui.resume.EditResumeActivity;
import com.elnetro.hunt.ui.resume.GenderListActivity;
import com.elnetro.hunt.ui.resume.MyInformationActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The other version's resume, talent pool, company registration and talent auction, from ui.HomeActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class V3ResumeTest {

	/** Rows of ui.HomeActivity's menu. */
	private static final int RESUME = 4, TALENT_POOL = 5, AUCTION = 6, COMPANY = 7;

	private HuntServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		Constants.UserInfoStore.loadUserInfo(RuntimeEnvironment.getApplication().getSharedPreferences("hunt", Context.MODE_PRIVATE));
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		server.stop();
	}

	/** A user that the server knows, logged in through the login screen. */
	private String logIn(String mobile, String name) throws Exception {
		server.addUser(mobile, "123456", name, true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.email, mobile);
		type(login, R.id.password, "123456");
		login.loginOnClick(null);
		AppTestSupport.waitFor(login::isFinishing);
		return Constants.UserInfo.uid;
	}

	/** Opens a menu entry of the home screen and returns its fragment once it shows. */
	private static Fragment menu(HomeActivity home, int row, String tag) throws Exception {
		ListView menu = (ListView) home.getSlidingMenu().findViewById(R.id.listview);
		menu.performItemClick(null, row, row);
		AppTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& home.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Runs the main looper, its clock included, until the condition holds. */
	private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		AppTestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.call();
		});
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of the TextViews under a view, in order. */
	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + " ";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	@Test
	public void createTheResumeShowItAndShareIt() throws Exception {
		String uid = logIn("13900000001", "陈猎头");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Fragment fragment = menu(home, RESUME, FragmentsTags.RESUME);
		View view = fragment.getView();
		waitFor(() -> view.findViewById(R.id.noresumeLayout).getVisibility() == View.VISIBLE);

		// 创建简历：编辑页先打开基本信息
		click(home, R.id.createResume);
		EditResumeActivity edit = opened(home, EditResumeActivity.class);
		MyInformationActivity info = opened(edit, MyInformationActivity.class);
		type(info, R.id.name, "陈晨");
		type(info, R.id.email, "chen@hunt.example");
		click(info, R.id.gender);
		GenderListActivity gender = opened(info, GenderListActivity.class);
		clickItem(gender, R.id.listview, 1);
		back(gender, info);
		click(info, R.id.city);
		CityListActivity city = opened(info, CityListActivity.class);
		AppTestSupport.waitFor(() -> ((ExpandableListView) city.findViewById(R.id.expandbleList)).getExpandableListAdapter() != null);
		type(city, R.id.searchEdit, "shanghai");
		clickItem(city, R.id.listview, 0);
		back(city, info);
		click(info, R.id.currentstatus);
		CurrentstatusListActivity status = opened(info, CurrentstatusListActivity.class);
		AppTestSupport.waitFor(() -> ((ListView) status.findViewById(R.id.listview)).getAdapter() != null);
		clickItem(status, R.id.listview, 1);
		back(status, info);
		click(info, R.id.birth);
		pickYear(1988);
		click(info, R.id.rightLayout);
		back(info, edit);
		assertEquals("陈晨", text(edit.getWindow().getDecorView(), R.id.nameTextView));
		assertEquals("性别：男", text(edit.getWindow().getDecorView(), R.id.genderTextView));
		assertEquals("20%", text(edit.getWindow().getDecorView(), R.id.completenessTextView));
		edit.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		back(edit, home);

		String basic = texts(view.findViewById(R.id.basicInfoLayout));
		assertTrue(basic, basic.contains("陈晨") && basic.contains("上海") && basic.contains("求职状态：离职，正在找工作")
				&& basic.contains("电子邮箱：chen@hunt.example"));
		JsonObject resume = server.v3resume.resumes.get(uid);
		assertEquals("陈晨", resume.get("name").getAsString());
		assertEquals("1988", resume.get("birthyear").getAsString());

		// 重新打开：从服务器载入
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View reloaded = menu(again, RESUME, FragmentsTags.RESUME).getView();
		waitFor(() -> reloaded.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
		assertTrue(texts(reloaded.findViewById(R.id.basicInfoLayout)).contains("陈晨"));
		assertTrue(texts(reloaded.findViewById(R.id.workLayout)).contains("您暂时还没有添加任何工作经历"));

		// 分享：ShareSDK 的替身报告失败
		click(again, R.id.resume_share_button);
		AppTestSupport.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
