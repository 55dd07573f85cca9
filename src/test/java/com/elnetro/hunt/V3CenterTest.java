package com.elnetro.hunt;

import static com.elnetro.hunt.AccountTest.back;
import static com.elnetro.hunt.AccountTest.click;
import static com.elnetro.hunt.AccountTest.clickItem;
import static com.elnetro.hunt.AccountTest.opened;
import static com.elnetro.hunt.AccountTest.type;
import static com.elnetro.hunt.V3AccountTest.clickText;
import static com.elnetro.hunt.V3AccountTest.logIn;
import static com.elnetro.hunt.V3AccountTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.acount.BasicInfoActivity;
import com.elnetro.hunt.ui.acount.BindEmailActivity;
import com.elnetro.hunt.ui.acount.BindMobileActivity;
import com.elnetro.hunt.ui.acount.LoginActivity;
import com.elnetro.hunt.ui.center.MyCollectRecordActivity;
import com.elnetro.hunt.ui.center.MyFollowedRecordActivity;
import com.elnetro.hunt.ui.center.MyRecommendRecordActivity;
import com.elnetro.hunt.ui.center.RecommendDetailActivity;
import com.elnetro.hunt.ui.fragments.FragmentsTags;
import com.elnetro.hunt.ui.message.MyMsgActivity;
import com.elnetro.hunt.ui.platformh.PlatformHActivity;
import com.elnetro.hunt.ui.position.CompanyDetailActivity;
import com.elnetro.hunt.ui.platformh.PlatformHIntorduceActivity;
import com.elnetro.hunt.ui.platformh.PositionListLevel2Activity;
import com.elnetro.hunt.ui.resume.IndustryListActivity;
import com.elnetro.hunt.ui.reward.BankBranchListActivity;
import com.elnetro.hunt.ui.reward.BrandListActivity;
import com.elnetro.hunt.ui.reward.MyRewardCardSetActivity;
import com.elnetro.hunt.ui.reward.MyRewardRecordActivity;
import com.elnetro.hunt.ui.reward.ProvinceListActivity;
import com.elnetro.hunt.ui.reward.RewardCityListActivity;
import com.elnetro.hunt.ui.videointerview.Player;
import com.elnetro.hunt.utils.SdcardManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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
		newUser(server, "13800000031", "zhang@hunt.example", "张猎头", "蓝海咨询", "猎头顾问");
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
		assertEquals("蓝海咨询", text(centre, R.id.companyTextView));
		assertEquals("0", text(centre, R.id.collect_num));
		assertEquals("0", text(centre, R.id.attention_num));
		assertEquals("已绑定", text(centre, R.id.mobile_bind_text));
		assertEquals("未绑定", text(centre, R.id.email_bind_text));
		assertEquals("申请成为平台猎头", text(centre, R.id.hunter_text));

		// 头像：拍照，相机写进媒体库给的文件，再裁剪
		Robolectric.buildContentProvider(MediaStoreRows.class).create(MediaStore.AUTHORITY);
		centre.findViewById(R.id.iconLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = answer(home, MediaStore.ACTION_IMAGE_CAPTURE, null);
		assertEquals(MediaStoreRows.ROW, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(Uri.fromFile(new File(MediaStoreRows.PATH)), shadowOf(home).getNextStartedActivityForResult().intent.getData());

		// 从相册选一张，裁剪后上传，服务器保存并提供这张图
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

	@Test
	public void applyAsPlatformHunterThenUpdateTheDetails() throws Exception {
		newUser(server, "13800000032", "", "刘猎头", "", "");
		HomeActivity home = loggedInHome("13800000032");
		menu(home, 1);
		View centre = content(home, FragmentsTags.USER_CENTER);
		centre.findViewById(R.id.applyHuntLayout).performClick();
		PlatformHIntorduceActivity intro = opened(home, PlatformHIntorduceActivity.class);
		click(intro, R.id.rightButton);
		PlatformHActivity apply = opened(intro, PlatformHActivity.class);
		assertEquals("申请平台猎头", V3AccountTest.text(apply, R.id.title));
		click(apply, R.id.industry);
		IndustryListActivity industries = opened(apply, IndustryListActivity.class);
		AppTestSupport.waitFor(() -> industries.findViewById(R.id.rightLayout).getVisibility() == View.VISIBLE);
		clickItem(industries, R.id.listview, 0);
		clickItem(industries, R.id.listview, 1);
		click(industries, R.id.rightLayout);
		back(industries, apply);
		click(apply, R.id.position);
		PositionListLevel2Activity positions = positions(apply, 1, 2);
		click(positions, R.id.rightLayout);
		back(positions, apply);
		assertEquals("后端开发,技术管理", V3AccountTest.text(apply, R.id.position));
		click(apply, R.id.rightButton);
		back(apply, intro);
		back(intro, home);
		assertEquals("我的猎头信息", text(centre, R.id.hunter_text));
		String user = server.v3center.user("13800000032");
		assertTrue(user, user.contains("\"is_hunter\":1") && user.contains("\"expert_industry_names\":\"互联网,金融\"")
				&& user.contains("\"expert_position_name2\":\"技术管理\""));

		// 猎头：看到并修改自己的资料
		centre.findViewById(R.id.applyHuntLayout).performClick();
		PlatformHActivity details = opened(home, PlatformHActivity.class);
		AppTestSupport.waitFor(() -> V3AccountTest.text(details, R.id.position).equals("后端开发,技术管理"));
		assertEquals("互联网,金融", V3AccountTest.text(details, R.id.industry));
		click(details, R.id.position);
		positions = positions(details, 2);
		click(positions, R.id.rightLayout);
		back(positions, details);
		click(details, R.id.rightButton);
		AppTestSupport.waitFor(details::isFinishing);
		assertEquals("你的资料已更新", ShadowToast.getTextOfLatestToast());
		user = server.v3center.user("13800000032");
		assertTrue(user, user.contains("\"expert_position_name1\":\"后端开发\"") && !user.contains("技术管理"));

		// 职位字典为空：显示暂无数据，不给确认
		server.publicData.add("positionlevel2", new com.google.gson.JsonArray());
		PositionListLevel2Activity empty = Robolectric.buildActivity(PositionListLevel2Activity.class).setup().get();
		AppTestSupport.waitFor(() -> empty.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
		assertTrue(empty.findViewById(R.id.rightLayout).getVisibility() != View.VISIBLE);
	}

	/** Opens the position picker and toggles these rows (1 后端开发, 2 技术管理: the first group's children). */
	private static PositionListLevel2Activity positions(Activity from, int... rows) throws Exception {
		PositionListLevel2Activity positions = opened(from, PositionListLevel2Activity.class);
		ExpandableListView groups = (ExpandableListView) positions.findViewById(R.id.expandbleList);
		AppTestSupport.waitFor(() -> groups.getExpandableListAdapter() != null);
		for (int row : rows)
			groups.performItemClick(null, row, 0);
		return positions;
	}

	/** The rows of a message list: "title content". */
	private static String messages(MyMsgActivity activity) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(text(row, R.id.title)).append(' ').append(text(row, R.id.content)).append(';');
		}
		return rows.toString();
	}

	@Test
	public void messagesFromTheServerFeedTheListsAndTheBanner() throws Exception {
		newUser(server, "13800000033", "", "陈猎头", "", "");
		server.v3center.systemNews("系统通知", "新职位上线");
		server.v3center.userNews("13800000033", "推荐进展", "您推荐的候选人已进入面试");
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hunt", Context.MODE_PRIVATE);
		// 未登录：只有系统通知
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.waitFor(() -> prefs.getInt("system_news_id", 0) > 0);
		assertEquals(0, prefs.getInt("user_news_id", 0));
		menu(home, 0);
		View messages = content(home, FragmentsTags.MSG_CENTER);
		ListView kinds = (ListView) messages.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, kinds.getAdapter().getView(2, null, kinds).findViewById(R.id.new_image).getVisibility());
		assertEquals(View.GONE, kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.new_image).getVisibility());
		kinds.performItemClick(null, 2, 2);
		assertEquals("系统通知 新职位上线;", messages(opened(home, MyMsgActivity.class)));

		// 消息动态要先登录，登录后打开
		kinds.performItemClick(null, 0, 0);
		LoginActivity login = opened(home, LoginActivity.class);
		type(login, R.id.email, "13800000033");
		type(login, R.id.password, "123456");
		clickText(login, "登录");
		back(login, home);
		MyMsgActivity userNews = opened(home, MyMsgActivity.class);
		assertEquals("消息动态", V3AccountTest.text(userNews, R.id.title));
		assertEquals("推荐进展 您推荐的候选人已进入面试;", messages(userNews));

		// 第三部分的咨询（它的请求），招聘方的回复出现在咨询回复里
		Map<String, String> consult = new HashMap<String, String>();
		consult.put("positionid", "102");
		consult.put("position_name", "Android开发工程师");
		consult.put("position_company_name", "蓝鲸互动");
		consult.put("content", "这个职位可以远程吗？");
		new HttpHelper().httpPostByAuth(Constants.host.consult_position, consult);
		server.v3center.replyConsult("13800000033", "102", "可以，每周到岗两天");
		kinds.performItemClick(null, 1, 1);
		MyMsgActivity replies = opened(home, MyMsgActivity.class);
		assertEquals("咨询回复 可以，每周到岗两天;", messages(replies));
		View reply = ((ListView) replies.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
		assertEquals("我对蓝鲸互动 Android开发工程师职位的咨询:", text(reply, R.id.replay));
		assertEquals("这个职位可以远程吗？", text(reply, R.id.question));

		// 登录后首页取到用户消息，菜单的消息栏轮流显示
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.waitFor(() -> prefs.getInt("user_news_id", 0) > 0);
		ListView menu = (ListView) again.getSlidingMenu().findViewById(R.id.listview);
		View banner = menu.getAdapter().getView(0, null, menu);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals("咨询回复", text(banner, R.id.title));
		assertEquals(View.VISIBLE, banner.findViewById(R.id.new_image).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("推荐进展", text(banner, R.id.title));
	}

	/** Picks the first row of a list screen that the given one opened, and hands its result back. */
	private static void pickFirst(Activity from, Class<? extends Activity> type) throws Exception {
		Activity list = opened(from, type);
		AppTestSupport.waitFor(() -> ((ListView) list.findViewById(R.id.listview)).getAdapter() != null);
		clickItem(list, R.id.listview, 0);
		back(list, from);
	}

	/** Waits for an alert dialog (not a progress dialog) whose message starts so. */
	private static AlertDialog dialog(String message) throws Exception {
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(message));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types the amount, confirms the password dialog with this password. */
	private static void withdraw(View reward, String amount, String password) {
		((EditText) reward.findViewById(R.id.cash)).setText(amount);
		reward.findViewById(R.id.tixian).performClick();
		password(password);
	}

	/** Confirms the password dialog with this password. */
	private static void password(String password) {
		AlertDialog passwordDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) passwordDialog.findViewById(R.id.edittext)).setText(password);
		passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void withdrawToTheBankCardLowersTheBalanceAndIsRecorded() throws Exception {
		newUser(server, "13800000034", "", "黄猎头", "", "");
		server.v3center.reward("13800000034", "500");
		HomeActivity home = loggedInHome("13800000034");
		menu(home, 3);
		View reward = content(home, FragmentsTags.REWARD);
		AppTestSupport.waitFor(() -> text(reward, R.id.balance).equals("￥500.00"));

		// 没有银行卡：先设置
		dialog("您是否现在添加银行卡信息").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MyRewardCardSetActivity card = opened(home, MyRewardCardSetActivity.class);
		type(card, R.id.account_number, "6222020200112233445");
		type(card, R.id.account_name, "黄猎头");
		type(card, R.id.account_mobile, "13800000034");
		click(card, R.id.bank_brand_name);
		pickFirst(card, BrandListActivity.class);
		click(card, R.id.bank_province_name);
		pickFirst(card, ProvinceListActivity.class);
		click(card, R.id.bank_city_name);
		pickFirst(card, RewardCityListActivity.class);
		click(card, R.id.bank_branch_name);
		BankBranchListActivity branches = opened(card, BankBranchListActivity.class);
		type(branches, R.id.searchEdit, "陆家嘴");
		clickText(branches, "搜索");
		ListView found = (ListView) branches.findViewById(R.id.listview);
		AppTestSupport.waitFor(() -> found.getAdapter().getCount() == 1);
		clickItem(branches, R.id.listview, 0);
		back(branches, card);
		assertEquals("中国工商银行上海陆家嘴支行", V3AccountTest.text(card, R.id.bank_branch_name));
		click(card, R.id.rightLayout);
		back(card, home);
		AppTestSupport.waitFor(() -> text(reward, R.id.account_number).equals("尾号3445"));
		assertEquals("黄**", text(reward, R.id.account_name));

		// 提现：验证登录密码，确认卡号后提交
		withdraw(reward, "200", "123456");
		assertTrue(shadowOf(dialog("提现金额：200元")).getMessage().toString().contains("支行名称：中国工商银行上海陆家嘴支行"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> text(reward, R.id.balance).equals("￥300.00"));
		assertEquals("您的申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals("300.00", server.v3center.balance("13800000034"));
		reward.findViewById(R.id.tixianrecord).performClick();
		MyRewardRecordActivity records = opened(home, MyRewardRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.listview);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("￥200", text(row, R.id.text1));
		assertEquals("审核中", text(row, R.id.text3));

		// 卡号设置：验证密码后修改卡号
		reward.findViewById(R.id.rightButton).performClick();
		password("123456");
		MyRewardCardSetActivity again = opened(home, MyRewardCardSetActivity.class);
		AppTestSupport.waitFor(() -> V3AccountTest.text(again, R.id.bank_branch_name).equals("中国工商银行上海陆家嘴支行"));
		type(again, R.id.account_number, "6222020200112239999");
		click(again, R.id.rightLayout);
		back(again, home);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		AppTestSupport.waitFor(() -> text(reward, R.id.account_number).equals("尾号9999"));
	}

	@Test
	public void theServerRefusesAWrongPasswordAndMoreThanTheBalance() throws Exception {
		newUser(server, "13800000035", "", "林猎头", "", "");
		server.v3center.reward("13800000035", "500");
		HomeActivity home = loggedInHome("13800000035");
		menu(home, 3);
		View reward = content(home, FragmentsTags.REWARD);
		AppTestSupport.waitFor(() -> text(reward, R.id.balance).equals("￥500.00"));
		dialog("您是否现在添加银行卡信息").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// 金额不是数：同空着一样提示
		((EditText) reward.findViewById(R.id.cash)).setText(".");
		reward.findViewById(R.id.tixian).performClick();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

		withdraw(reward, "300", "000000");
		AppTestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// 提现的密码错误之后，卡号设置仍打开银行卡界面
		reward.findViewById(R.id.rightButton).performClick();
		password("123456");
		opened(home, MyRewardCardSetActivity.class);
		// 没有银行卡不能提现
		withdraw(reward, "300", "123456");
		dialog("提现金额：300元").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "请先设置提现银行卡".equals(ShadowToast.getTextOfLatestToast()));

		// 另一台手机上已设置银行卡并提现 400：余额只剩 100，屏幕上仍是 500
		Map<String, String> form = new HashMap<String, String>();
		form.put("account_number", "6222020200112233446");
		form.put("account_name", "林猎头");
		form.put("account_mobile", "13800000035");
		form.put("bank_branch_id", "10101");
		new HttpHelper().httpPostByAuth(Constants.host.create_card, form);
		new HttpHelper().httpPostByAuth(Constants.host.applydraw, Collections.singletonMap("amount", "400"));
		assertEquals("100.00", server.v3center.balance("13800000035"));
		withdraw(reward, "300", "123456");
		dialog("提现金额：300元").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100.00", server.v3center.balance("13800000035"));
	}

	@Test
	public void recordsListWhatTheUserDidWithJobsPageAndOpenThem() throws Exception {
		newUser(server, "13800000036", "", "吴求职", "", "");
		HomeActivity home = loggedInHome("13800000036");
		// 第三部分的收藏、关注和自荐（它们的请求）；自荐录了视频面试，视频在本机
		for (String positionid : new String[] { "101", "102", "103", "104", "105" })
			new HttpHelper().httpPostByAuth(Constants.host.favorite_add, Collections.singletonMap("positionid", positionid));
		new HttpHelper().httpPostByAuth(Constants.host.follow, Collections.singletonMap("companyid", "2"));
		Map<String, String> self = new HashMap<String, String>();
		self.put("type", "2");
		self.put("positionid", "101");
		self.put("reason", "五年Java经验");
		new HttpHelper().httpPostByAuth(Constants.host.recommend_job, self);
		String recommendid;
		synchronized (server) {
			JsonObject recommend = server.v3.recommends.get(0);
			recommendid = recommend.get("recommendid").getAsString();
			JsonObject video = new JsonObject();
			video.addProperty("cc_videoid", "V7");
			video.addProperty("duration", "30");
			video.addProperty("imageurl", "");
			video.addProperty("status", "待审核");
			recommend.add("video", video);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File recorded = new File(SdcardManager.getVideoFilePath(), recommendid + ".mp4");
		recorded.getParentFile().mkdirs();
		Files.write(recorded.toPath(), new byte[] { 1, 2, 3 });

		menu(home, 1);
		View centre = content(home, FragmentsTags.USER_CENTER);
		AppTestSupport.waitFor(() -> text(centre, R.id.collect_num).equals("5"));
		assertEquals("1", text(centre, R.id.attention_num));
		assertEquals("1", text(centre, R.id.apply_num));

		// 收藏：新的在前，一页之后滚动再取
		centre.findViewById(R.id.collectListLayout).performClick();
		MyCollectRecordActivity collected = opened(home, MyCollectRecordActivity.class);
		ListView jobs = (ListView) collected.findViewById(R.id.data_list);
		AppTestSupport.waitFor(() -> jobs.getAdapter() != null);
		int firstPage = jobs.getAdapter().getCount() - jobs.getFooterViewsCount();
		assertTrue(firstPage < 5);
		assertEquals("财务经理", text(jobs.getAdapter().getView(0, null, jobs), R.id.job));
		collected.onScroll(jobs, 0, jobs.getCount(), jobs.getCount());
		collected.onScrollStateChanged(jobs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppTestSupport.waitFor(() -> jobs.getAdapter().getCount() - jobs.getFooterViewsCount() == 5);
		assertEquals("Java高级工程师", text(jobs.getAdapter().getView(4, null, jobs), R.id.job));
		jobs.performItemClick(null, 4, 4);
		assertEquals("101", shadowOf(collected).getNextStartedActivity().getStringExtra("positionid"));
		// 长按删除收藏：长按不再当作点击打开职位
		assertTrue(jobs.getOnItemLongClickListener().onItemLongClick(jobs, null, 0, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppTestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, jobs.getAdapter().getCount() - jobs.getFooterViewsCount());
		assertEquals("销售总监", text(jobs.getAdapter().getView(0, null, jobs), R.id.job));
		synchronized (server) {
			assertEquals(4, server.v3.favorites.size());
		}

		// 关注的公司
		centre.findViewById(R.id.attentionListLayout).performClick();
		MyFollowedRecordActivity followed = opened(home, MyFollowedRecordActivity.class);
		ListView companies = (ListView) followed.findViewById(R.id.listview);
		AppTestSupport.waitFor(() -> companies.getAdapter() != null);
		assertEquals("蓝鲸互动", text(companies.getAdapter().getView(0, null, companies), R.id.company));
		companies.performItemClick(null, 0, 0);
		Intent company = shadowOf(followed).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("2", company.getStringExtra("companyid"));

		// 推荐记录：申请状态和视频面试，本机的视频用 Player 播放
		centre.findViewById(R.id.applyListLayout).performClick();
		MyRecommendRecordActivity recommended = opened(home, MyRecommendRecordActivity.class);
		ListView records = (ListView) recommended.findViewById(R.id.data_list);
		AppTestSupport.waitFor(() -> records.getAdapter() != null);
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("自荐", text(row, R.id.restatus));
		assertEquals("候选人：吴求职", text(row, R.id.targetname));
		records.performItemClick(null, 0, 0);
		RecommendDetailActivity detail = opened(recommended, RecommendDetailActivity.class);
		assertEquals("Java高级工程师", V3AccountTest.text(detail, R.id.position));
		assertEquals("申请理由：五年Java经验", V3AccountTest.text(detail, R.id.introducereason));
		assertEquals("待审核", V3AccountTest.text(detail, R.id.item1_text2));
		assertEquals("待审核", V3AccountTest.text(detail, R.id.video_status));
		detail.findViewById(R.id.video_content_layout).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(Player.class.getName(), play.getComponent().getClassName());
		assertEquals(recorded.getPath(), play.getStringExtra("filePath"));
	}

	/** The phone's media store: the row it makes for the camera's picture, and that row's file. */
	public static class MediaStoreRows extends ContentProvider {
		static final Uri ROW = Uri.parse("content://media/external/images/media/3");
		static final String PATH = "/sdcard/DCIM/Camera/3.jpg";

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ROW;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { 3, PATH });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
