package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.acount.data.UserInfo;
import com.elnetro.hunt.ui.fragments.LatestFragment;
import com.elnetro.hunt.ui.WebActivity;
import com.elnetro.hunt.ui.position.CompanyDetailActivity;
import com.elnetro.hunt.ui.position.CompanyJobActivity;
import com.elnetro.hunt.ui.position.ConsultActivity;
import com.elnetro.hunt.ui.position.RecommendActivity;
import com.google.gson.JsonObject;
import com.elnetro.hunt.ui.position.JobDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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

		click(detail, "收藏");
		AppTestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, marks(server.v3.favorites, uid, "positionid", "101"));
		assertEquals(R.drawable.job_action2, shadowOf(detail.findViewById(R.id.shouchangImage).getBackground()).getCreatedFromResId());

		click(detail, "收藏");
		AppTestSupport.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, marks(server.v3.favorites, uid, "positionid", "101"));

		detail.findViewById(R.id.rightButton).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.company_layout).performClick();
		Intent company = shadowOf(detail).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("1", company.getStringExtra("companyid"));
	}

	@Test
	public void consultStoresTheQuestionForThePosition() throws Exception {
		String uid = logIn("13900000002", "孙求职");
		JobDetailActivity detail = openJobFromHome(1);
		click(detail, "咨询");
		ConsultActivity consult = Robolectric.buildActivity(ConsultActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		EditText question = (EditText) consult.findViewById(R.id.feedback_edit);
		// 空的问题不发送
		consult.findViewById(R.id.rightLayout).performClick();
		assertEquals("请输入咨询内容", question.getError().toString());
		question.setText("这个职位可以远程吗？");
		consult.findViewById(R.id.rightLayout).performClick();
		AppTestSupport.waitFor(() -> consult.isFinishing());
		assertEquals("咨询成功", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			assertEquals(1, server.v3.consults.size());
			JsonObject stored = server.v3.consults.get(0);
			assertEquals(uid, stored.get("uid").getAsString());
			assertEquals("102", stored.get("positionid").getAsString());
			assertEquals("Android开发工程师", stored.get("position_name").getAsString());
			assertEquals("蓝鲸互动", stored.get("position_company_name").getAsString());
			assertEquals("这个职位可以远程吗？", stored.get("content").getAsString());
		}
	}

	@Test
	public void recommendFillsTheFormFromAPickedContactAndStoresTheRecommendation() throws Exception {
		String uid = logIn("13900000003", "周猎头");
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		JobDetailActivity detail = openJobFromHome(0);
		click(detail, "推荐");
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// 打开时就去选联系人
		Intent pick = shadowOf(recommend).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(recommend).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("吴工程师", text(recommend, R.id.name));
		assertEquals("13912345678", text(recommend, R.id.mobile));
		assertEquals("wu@example.com", text(recommend, R.id.email));
		assertEquals("架构师", text(recommend, R.id.job));
		assertEquals("浦东新区世纪大道1号", text(recommend, R.id.address));
		((EditText) recommend.findViewById(R.id.reason)).setText("十年Java经验");
		recommend.findViewById(R.id.ok_button).performClick();
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您已成功推荐吴工程师"));
		synchronized (server) {
			JsonObject stored = server.v3.recommends.get(0);
			assertEquals(uid, stored.get("uid").getAsString());
			assertEquals("1", stored.get("type").getAsString());
			assertEquals("101", stored.get("positionid").getAsString());
			assertEquals("13912345678", stored.get("mobile").getAsString());
			assertEquals("十年Java经验", stored.get("reason").getAsString());
		}
	}

	@Test
	public void companyFromTheJobFollowsUnfollowsSearchesTheWebAndListsItsJobs() throws Exception {
		String uid = logIn("13900000004", "郑求职");
		JobDetailActivity detail = openJobFromHome(3);
		detail.findViewById(R.id.company_layout).performClick();
		final CompanyDetailActivity company = Robolectric.buildActivity(CompanyDetailActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		AppTestSupport.waitFor(() -> company.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
		assertEquals("华信医疗", text(company, R.id.companyName));
		assertEquals("医疗,金融", text(company, R.id.industry));
		assertEquals("1000人以上", text(company, R.id.scale));
		assertEquals("外资", text(company, R.id.type));
		assertEquals("上海市黄浦区人民大道100号", text(company, R.id.companyaddress));

		final Button follow = (Button) company.findViewById(R.id.rightButton);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		AppTestSupport.waitFor(() -> "已关注".equals(follow.getText().toString()));
		assertEquals(1, marks(server.v3.follows, uid, "companyid", "4"));
		follow.performClick();
		AppTestSupport.waitFor(() -> "关注".equals(follow.getText().toString()));
		assertEquals(0, marks(server.v3.follows, uid, "companyid", "4"));

		// 没有标志的公司：点名字在网上搜索
		company.findViewById(R.id.layer2).performClick();
		Intent web = shadowOf(company).getNextStartedActivity();
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals("http://www.baidu.com/s?wd=华信医疗", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		company.findViewById(R.id.company_layout).performClick();
		CompanyJobActivity jobs = Robolectric.buildActivity(CompanyJobActivity.class, shadowOf(company).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) jobs.findViewById(R.id.data_list);
		AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(2, list.getCount());
		assertEquals("市场经理", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.job)).getText().toString());
		list.performItemClick(null, 1, 1);
		Intent job = shadowOf(jobs).getNextStartedActivity();
		assertEquals("110", job.getStringExtra("positionid"));
		assertEquals(false, job.getBooleanExtra("companyClicked", true));
	}

	/** The device's contacts: one contact (id 7) with a mobile, a fax, an organization, an address and an e-mail. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			String path = uri.getPath();
			if (path.startsWith("/contacts/"))
				return cursor(new String[] { "_id", "display_name", "has_phone_number" }, "7", "吴工程师", "1");
			if (path.equals("/data/phones"))
				return cursor(new String[] { "data1", "data2" }, "13912345678", "2", "02112345678", "4");
			if (path.equals("/data/postals"))
				return cursor(new String[] { "data4" }, "浦东新区世纪大道1号");
			if (path.equals("/data/emails"))
				return cursor(new String[] { "data1" }, "wu@example.com");
			return cursor(new String[] { "data1", "data5", "data4", "data2" }, "金桥软件", "研发部", "架构师", "1");
		}

		private static Cursor cursor(String[] columns, String... values) {
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = 0; i < values.length; i += columns.length)
				cursor.addRow(java.util.Arrays.copyOfRange(values, i, i + columns.length));
			return cursor;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Clicks the action of the detail's bottom bar that shows the label. */
	private static void click(JobDetailActivity detail, String label) {
		android.view.ViewGroup bar = (android.view.ViewGroup) detail.findViewById(R.id.bottom_layout);
		for (int i = 0; i < bar.getChildCount(); i++) {
			android.view.ViewGroup action = (android.view.ViewGroup) bar.getChildAt(i);
			if (label.equals(((TextView) action.getChildAt(action.getChildCount() - 1)).getText().toString()))
				action.performClick();
		}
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
