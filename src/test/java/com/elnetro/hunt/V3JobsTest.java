package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.db.DBHelper;
import com.google.zxing.client.android.CaptureActivity;
import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.acount.BasicInfoActivity;
import com.elnetro.hunt.ui.acount.LoginActivity;
import com.elnetro.hunt.ui.acount.data.UserInfo;
import com.elnetro.hunt.ui.fragments.LatestFragment;
import com.elnetro.hunt.ui.WebActivity;
import com.elnetro.hunt.ui.position.CompanyDetailActivity;
import com.elnetro.hunt.ui.position.CompanyJobActivity;
import com.elnetro.hunt.ui.position.ConsultActivity;
import com.elnetro.hunt.ui.position.RecommendActivity;
import com.elnetro.hunt.ui.position.RecommendResonActivity;
import com.elnetro.hunt.ui.resume.PositionLevel3ListActivity;
import com.elnetro.hunt.ui.resume.PositionListActivity;
import com.elnetro.hunt.ui.search.KeywordsSearchActivity;
import com.elnetro.hunt.ui.videointerview.CameraVideoActivity;
import com.elnetro.hunt.ui.videointerview.Player;
import com.elnetro.hunt.ui.videointerview.VideoIntroduceActivity;
import com.elnetro.hunt.utils.SdcardManager;
import com.elnetro.hunt.ui.search.SearchActivity;
import com.elnetro.hunt.ui.search.SearchResultActivity;
import com.elnetro.hunt.ui.search.SearchResultFragment;
import com.elnetro.hunt.ui.search.SelectRRCityActivity;
import com.elnetro.hunt.ui.search.SelectRRIndustryActivity;
import com.elnetro.hunt.ui.search.SelectSalaryActivity;
import com.google.gson.JsonObject;
import com.elnetro.hunt.ui.position.JobDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
		// 新进程：db4o 库从新的应用目录打开
		DBHelper.initContext(RuntimeEnvironment.getApplication());
		DBHelper.getInstance().close();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		server.stop();
	}

	@Test
	public void jobDetailFromTheHomeListFavouritesAfterLogInUnfavouritesAndShares() throws Exception {
		JobDetailActivity detail = openJobFromHome(0);
		assertEquals("Java高级工程师", text(detail, R.id.job));
		assertEquals("悬赏金额：￥8000元", text(detail, R.id.reward));
		assertEquals("云帆科技", text(detail, R.id.company));
		assertEquals("本科", text(detail, R.id.edulevel));
		assertEquals("北京市海淀区中关村大街1号", text(detail, R.id.positionlocation));

		// 未登录：先去登录，登录回来接着收藏
		clickText(detail, "收藏");
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		String uid = logIn("13900000001", "钱求职");
		shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
		AppTestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, marks(server.v3.favorites, uid, "positionid", "101"));
		assertEquals(R.drawable.job_action2, shadowOf(detail.findViewById(R.id.shouchangImage).getBackground()).getCreatedFromResId());

		clickText(detail, "收藏");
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
		clickText(detail, "咨询");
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
		clickText(detail, "推荐");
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
		AppTestSupport.waitFor(() -> String.valueOf(message()).startsWith("您已成功推荐吴工程师"));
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
	public void hunterRecommendsAResumeWithAReason() throws Exception {
		String uid = logIn("13900000005", "冯猎头");
		// 人才库的简历打开职位时带着 resumeid
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class)
				.putExtra("positionid", "103").putExtra("resumeid", "55");
		final JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
		AppTestSupport.waitFor(() -> detail.findViewById(R.id.contentScrollView).getVisibility() == View.VISIBLE);
		clickText(detail, "推荐");
		RecommendResonActivity reason = Robolectric.buildActivity(RecommendResonActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		EditText input = (EditText) reason.findViewById(R.id.edittext);
		clickText(reason, "推荐");
		assertEquals("请输入推荐理由", input.getError().toString());
		input.setText("候选人在电商产品方面有五年经验，目前在看机会");
		clickText(reason, "推荐");
		AppTestSupport.waitFor(() -> reason.isFinishing());
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			JsonObject stored = server.v3.recommends.get(0);
			assertEquals(uid, stored.get("uid").getAsString());
			assertEquals("55", stored.get("resumeid").getAsString());
			assertEquals("103", stored.get("positionid").getAsString());
		}
	}

	@Test
	public void selfRecommendRefusedWithoutANameOrWhenTheLoginIsStale() throws Exception {
		logIn("13900000006", "");
		JobDetailActivity detail = openJobFromHome(0);
		clickText(detail, "自荐");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "请先完善个人信息（姓名、手机）".equals(message()));

		Constants.UserInfo.password = "654321";
		clickText(detail, "自荐");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "请先登录".equals(message()));
		synchronized (server) {
			assertEquals(0, server.v3.recommends.size());
		}
	}

	@Test
	public void selfRecommendRecordsAVideoInterviewThatUploadsAndPlaysBack() throws Exception {
		String uid = logIn("13900000007", "王求职");
		JobDetailActivity detail = openJobFromHome(0);
		clickText(detail, "自荐");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "已成功自荐! 录制个人介绍视频，争取面试机会。".equals(message()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		VideoIntroduceActivity introduce = Robolectric.buildActivity(VideoIntroduceActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		clickText(introduce, "开始录制");
		final CameraVideoActivity camera = Robolectric.buildActivity(CameraVideoActivity.class, shadowOf(introduce).getNextStartedActivity()).setup().get();
		assertEquals("1.请介绍一个你主导的项目\r\n2.你如何做性能调优？\r\n3.为什么想加入我们？", text(camera, R.id.question));

		Button record = (Button) camera.findViewById(R.id.record_button);
		record.performClick();
		assertEquals("结束录制", record.getText().toString());
		// 摄像头（设备）把录像写进界面给出的文件
		String recommendid;
		synchronized (server) {
			recommendid = server.v3.recommends.get(0).get("recommendid").getAsString();
		}
		byte[] recorded = new byte[150 * 1024];
		new java.util.Random(7).nextBytes(recorded);
		java.nio.file.Files.write(new java.io.File(SdcardManager.getVideoFilePath(), recommendid + ".mp4").toPath(), recorded);
		// 结束录制即释放录像机（录像机只在私有字段里；ShadowCamera 不模拟 lock，重新锁定看不到）
		MediaRecorder mediaRecorder = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "recorder"), "mediaRecorder");
		record.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mediaRecorder).getState());
		AppTestSupport.waitFor(() -> camera.isFinishing());
		assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
		AppTestSupport.waitFor(() -> {
			synchronized (server) {
				return server.v3.recommends.get(0).has("video");
			}
		});
		String videoId;
		synchronized (server) {
			videoId = server.v3.recommends.get(0).getAsJsonObject("video").get("cc_videoid").getAsString();
			assertEquals(uid, server.v3.recommends.get(0).get("uid").getAsString());
			assertEquals("2", server.v3.recommends.get(0).get("type").getAsString());
		}

		// 推荐记录里播放：视频服务按地址给回上传的内容
		Player player = Robolectric.buildActivity(Player.class, new Intent().putExtra("vid", videoId)).setup().get();
		String url = shadowOf((android.widget.VideoView) player.findViewById(R.id.videoplayer)).getVideoURIString();
		assertEquals(server.url() + "/file/YOUR_CC_USER_ID/" + videoId + ".mp4", url);
		java.io.InputStream in = new java.net.URL(url).openStream();
		assertTrue(java.util.Arrays.equals(recorded, in.readAllBytes()));
		in.close();

		// 没有面试问题的职位：录制界面不显示问题
		CameraVideoActivity none = Robolectric.buildActivity(CameraVideoActivity.class, new Intent().putExtra("recommendid", "0")).setup().get();
		assertEquals("", text(none, R.id.question));
		// 推荐记录不存在：关联失败不报成功，留在录制界面显示服务器的提示
		ShadowToast.reset();
		record = (Button) none.findViewById(R.id.record_button);
		record.performClick();
		java.nio.file.Files.write(new java.io.File(SdcardManager.getVideoFilePath(), "0.mp4").toPath(), recorded);
		record.performClick();
		AppTestSupport.waitFor(() -> "推荐记录不存在".equals(text(none, R.id.progress)));
		assertTrue(!none.isFinishing() && ShadowToast.shownToastCount() == 0);
	}

	@Test
	public void loggedOutActionsGoToLogInAndComeBackAndRecommendingNeedsTheBasicInfo() throws Exception {
		JobDetailActivity detail = openJobFromHome(2);
		for (String action : new String[] { "自荐", "推荐", "咨询" }) {
			clickText(detail, action);
			assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}
		// 登录回来：接着咨询，带着职位名称
		logIn("13900000009", "");
		shadowOf(detail).receiveResult(new Intent(detail, LoginActivity.class), Activity.RESULT_OK, null);
		Intent consult = shadowOf(detail).getNextStartedActivity();
		assertEquals(ConsultActivity.class.getName(), consult.getComponent().getClassName());
		assertEquals("产品经理", consult.getStringExtra("position_name"));
		assertEquals("星河网络", consult.getStringExtra("position_company_name"));
		// 没有姓名：推荐前先完善基本信息
		clickText(detail, "推荐");
		assertEquals(BasicInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	private static String message() {
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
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

	@Test
	public void searchFromHomeByKeywordCityAndIndustryNarrowsInThePanelAndKeepsTheHistory() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rightLayout).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		AppTestSupport.waitFor(() -> DBHelper.getInstance().getAllWorkyear().size() == 7);
		// 扫描二维码：相机的替身不读出任何码
		search.findViewById(R.id.rightLayout).performClick();
		assertTrue(AccountTest.opened(search, CaptureActivity.class).isFinishing());

		// 关键字：热词里联想，输入后确定
		search.findViewById(R.id.searchkey).performClick();
		final KeywordsSearchActivity keywords = AccountTest.opened(search, KeywordsSearchActivity.class);
		AppTestSupport.waitFor(() -> DBHelper.getInstance().getKeywords("java").size() == 2);
		((EditText) keywords.findViewById(R.id.searchInput)).setText("java");
		ListView suggestions = (ListView) keywords.findViewById(R.id.listview);
		assertEquals("Java高级工程师", ((TextView) suggestions.getAdapter().getView(0, null, suggestions).findViewById(R.id.text)).getText().toString());
		assertEquals(2, suggestions.getCount());
		clickText(keywords, "确定");
		AccountTest.back(keywords, search);
		assertEquals("java", text(search, R.id.searchkey));

		search.findViewById(R.id.area).performClick();
		AccountTest.back(choose(AccountTest.opened(search, SelectRRCityActivity.class), "北京"), search);
		search.findViewById(R.id.industry).performClick();
		AccountTest.back(choose(AccountTest.opened(search, SelectRRIndustryActivity.class), "互联网"), search);
		search.findViewById(R.id.position).performClick();
		PositionListActivity position = AccountTest.opened(search, PositionListActivity.class);
		final ExpandableListView groups = (ExpandableListView) position.findViewById(R.id.expandbleList);
		AppTestSupport.waitFor(() -> groups.getExpandableListAdapter() != null);
		groups.expandGroup(0);
		groups.performItemClick(null, 1, 0);
		AccountTest.back(choose(AccountTest.opened(position, PositionLevel3ListActivity.class), "Java工程师"), position);
		AccountTest.back(position, search);
		assertEquals("北京", text(search, R.id.area));
		assertEquals("互联网", text(search, R.id.industry));
		assertEquals("Java工程师", text(search, R.id.position));

		clickText(search, "搜索");
		Intent results = shadowOf(search).getNextStartedActivity();
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
		assertEquals(listOf("Java高级工程师"), jobs(result));

		// 筛选栏：工作年限八年以上，关上后重新搜索
		result.findViewById(R.id.rightLayout).performClick();
		ListView workyears = (ListView) result.getSlidingMenu().findViewById(R.id.workyear);
		workyears.performItemClick(null, 5, 5);
		result.getSlidingMenu().showContent();
		final TextView error = (TextView) result.findViewById(R.id.error_message);
		AppTestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("当前搜索条件下没有适合职位，请更改筛选条件", error.getText().toString());

		// 返回搜索页：历史里有这次的条件
		shadowOf(search).receiveResult(results, Activity.RESULT_OK, null);
		ListView history = (ListView) search.findViewById(R.id.listview);
		assertEquals("java+北京+互联网+Java工程师", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void searchFilterRulesOfFunctionEducationAndSalary() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rightLayout).performClick();
		Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		AppTestSupport.waitFor(() -> DBHelper.getInstance().getAllSalary().size() == 8);

		// 职能“产品经理”（历史记录打开结果页时也这样带条件）
		Intent intent = new Intent(home, SearchResultActivity.class).putExtra("searchkey", "").putExtra("positionid", 2101);
		ActivityController<SearchResultActivity> shown = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
		jobs(shown.get());
		SearchResultActivity result = shown.recreate().get(); // 转屏重建后照常筛选
		assertEquals(listOf("产品经理", "数据分析师", "运营总监"), jobs(result));

		// 学历硕士
		result.getSlidingMenu().showMenu();
		((ListView) result.getSlidingMenu().findViewById(R.id.edulevel)).performItemClick(null, 2, 2); // 大专 本科 硕士 博士
		result.getSlidingMenu().showContent();
		assertEquals(listOf("数据分析师"), jobs(result));

		// 薪水 30K~50K：月薪范围有交叠才算（数据分析师 18-28K 不算）
		result.getSlidingMenu().showMenu();
		result.getSlidingMenu().findViewById(R.id.salary).performClick();
		AccountTest.back(choose(AccountTest.opened(result, SelectSalaryActivity.class), "30K~50K"), result);
		assertEquals("30K~50K", ((TextView) result.getSlidingMenu().findViewById(R.id.salary)).getText().toString());
		result.getSlidingMenu().showContent();
		final TextView error = (TextView) result.findViewById(R.id.error_message);
		AppTestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);

		// 只留职能，薪水 30K~50K：25-40K、35-50K 交叠
		Intent bySalary = new Intent(home, SearchResultActivity.class).putExtra("searchkey", "").putExtra("positionid", 2101);
		result = Robolectric.buildActivity(SearchResultActivity.class, bySalary).setup().get();
		jobs(result);
		result.onSalarySelect(6);
		result.getSlidingMenu().showMenu();
		result.getSlidingMenu().showContent();
		assertEquals(listOf("产品经理", "运营总监"), jobs(result));
	}

	@Test
	public void searchResultsPageOnScrollingToTheLastPosition() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("searchkey", "");
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		final ListView list = (ListView) result.findViewById(R.id.data_list);
		int page = jobs(result).size();
		assertEquals(1, list.getFooterViewsCount());
		SearchResultFragment fragment = (SearchResultFragment) result.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		for (int i = 0; i < 12 && list.getFooterViewsCount() > 0; i++) {
			final int shown = list.getCount();
			fragment.onScroll(list, 0, shown, shown);
			fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			AppTestSupport.waitFor(() -> list.getCount() != shown);
		}
		List<String> all = jobs(result);
		assertTrue(page < 12);
		assertEquals(12, all.size());
		assertEquals("Java高级工程师", all.get(0));
		assertEquals("运营总监", all.get(11));
	}

	@Test
	public void favouriteAndFollowMadeOnAnotherPhoneAreShownAsMade() throws Exception {
		String uid = logIn("13900000008", "陈求职");
		JobDetailActivity detail = openJobFromHome(0);
		detail.findViewById(R.id.company_layout).performClick();
		final CompanyDetailActivity company = Robolectric.buildActivity(CompanyDetailActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		AppTestSupport.waitFor(() -> company.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
		synchronized (server) {
			JsonObject favourite = new JsonObject(), follow = new JsonObject();
			favourite.addProperty("uid", uid);
			favourite.addProperty("positionid", "101");
			server.v3.favorites.add(favourite);
			follow.addProperty("uid", uid);
			follow.addProperty("companyid", "1");
			server.v3.follows.add(follow);
		}
		clickText(detail, "收藏");
		AppTestSupport.waitFor(() -> "该职位已收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.job_action2, shadowOf(detail.findViewById(R.id.shouchangImage).getBackground()).getCreatedFromResId());
		company.findViewById(R.id.rightButton).performClick();
		AppTestSupport.waitFor(() -> "该公司已关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已关注", text(company, R.id.rightButton));
		assertEquals(1, marks(server.v3.favorites, uid, "positionid", "101"));
		assertEquals(1, marks(server.v3.follows, uid, "companyid", "1"));
	}

	/** Waits for the picker's list and taps the row that shows the text. */
	private static Activity choose(Activity picker, String row) throws Exception {
		final ListView list = (ListView) picker.findViewById(R.id.listview);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		for (int i = 0; i < list.getCount(); i++)
			if (row.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString()))
				list.performItemClick(null, i, i);
		return picker;
	}

	/** The "name" of each job listed on the search result screen, once the list has loaded. */
	private static List<String> jobs(SearchResultActivity result) throws Exception {
		final ListView list = (ListView) result.findViewById(R.id.data_list);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
		List<String> jobs = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			jobs.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.job)).getText().toString());
		return jobs;
	}

	private static List<String> listOf(String... items) {
		return java.util.Arrays.asList(items);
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

	/** Clicks the clickable view that shows the text (a button, or the row around a label). */
	private static void clickText(Activity activity, String label) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
				if (v.isClickable() && label.equals(((TextView) view).getText().toString())) {
					v.performClick();
					return;
				}
		}
		throw new AssertionError("nothing to click: " + label);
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
