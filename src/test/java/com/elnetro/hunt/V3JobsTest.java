package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.acount.data.UserInfo;
import com.elnetro.hunt.ui.fragments.LatestFragment;
import com.elnetro.hunt.ui.position.CompanyDetailActivity;
import com.elnetro.hunt.ui.position.JobDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The other version's jobs: job detail, favourite, consult, recommend, companies, search, video interview. */
@RunWith(RobolectricTestRunner.class)
public class V3JobsTest {

	private HuntServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		LatestFragment.currentType = LatestFragment.LASTEST_VIEW;
		Constants.is_login = false;
		Constants.UserInfo.uid = null;
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		server.stop();
	}

	@Test
	public void jobDetailFromTheHomeListFavouritesUnfavouritesAndShares() throws Exception {
		String uid = logIn("13900000001", "钱求职");
		JobDetailActivity detail = openJobFromHome(0);
		assertEquals("Java高级工程师", text(detail, R.id.job));
		assertEquals("悬赏金额：￥8000元", text(detail, R.id.reward));
		assertEquals("云帆科技", text(detail, R.id.company));
		assertEquals("本科", text(detail, R.id.edulevel));
		assertEquals("北京市海淀区中关村大街1号", text(detail, R.id.positionlocation));

		View favourite = (View) detail.findViewById(R.id.shouchangImage).getParent();
		favourite.performClick();
		AppTestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, marks(server.v3.favorites, uid, "positionid", "101"));
		assertEquals(R.drawable.job_action2, shadowOf(detail.findViewById(R.id.shouchangImage).getBackground()).getCreatedFromResId());

		favourite.performClick();
		AppTestSupport.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, marks(server.v3.favorites, uid, "positionid", "101"));

		detail.findViewById(R.id.rightButton).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.company_layout).performClick();
		Intent company = shadowOf(detail).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("1", company.getStringExtra("companyid"));
	}

	/** Logs a server user in as this version's login does (the user saved, Constants.is_login); gives the uid. */
	private String logIn(String mobile, String name) throws Exception {
		String uid = new JSONObject(server.userJson(server.addUser(mobile, "123456", name, false))).getString("user_id");
		UserInfo user = new UserInfo();
		user.setUid(uid);
		user.setName(name);
		user.setMobile(mobile);
		Context context = RuntimeEnvironment.getApplication();
		android.content.SharedPreferences prefs = context.getSharedPreferences("hunt", Context.MODE_PRIVATE);
		Constants.UserInfoStore.saveUserInfo(user, prefs, "123456", null);
		prefs.edit().putBoolean("is_login_v0", true).commit();
		Constants.is_login = true;
		return uid;
	}

	/** Opens the home list and the job at the row, as a user taps it. */
	private static JobDetailActivity openJobFromHome(int row) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.data_list);
		AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 1);
		list.performItemClick(null, row, row);
		final JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		AppTestSupport.waitFor(() -> detail.findViewById(R.id.contentScrollView).getVisibility() == View.VISIBLE);
		return detail;
	}

	private int marks(List<com.google.gson.JsonObject> marks, String uid, String key, String id) {
		synchronized (server) {
			int n = 0;
			for (com.google.gson.JsonObject mark : marks)
				if (uid.equals(mark.get("uid").getAsString()) && id.equals(mark.get(key).getAsString()))
					n++;
			return n;
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
