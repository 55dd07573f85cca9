package com.elnetro.hunt;

import static com.elnetro.hunt.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.account.Register1Activity;
import com.elnetro.hunt.activity.account.SelectCityActivity;
import com.elnetro.hunt.activity.account.SelectExpertIndustryActivity;
import com.elnetro.hunt.activity.account.SelectPositionActivity;
import com.elnetro.hunt.activity.find.FindPeopleActivity;
import com.elnetro.hunt.activity.find.SelectEducationalActivity;
import com.elnetro.hunt.activity.lietouquan.MyLietouActivity;
import com.elnetro.hunt.activity.lietouquan.MyTucaoActivity;
import com.elnetro.hunt.activity.msg.ChatActivity;
import com.elnetro.hunt.activity.my.AddEnterpriseActivity;
import com.elnetro.hunt.activity.my.EditEducationActivity;
import com.elnetro.hunt.activity.my.EditEmailActivity;
import com.elnetro.hunt.activity.my.EditEnterpriseActivity;
import com.elnetro.hunt.activity.my.EditLinkedinActivity;
import com.elnetro.hunt.activity.my.EditQQActivity;
import com.elnetro.hunt.activity.my.EditResumeActivity;
import com.elnetro.hunt.activity.my.EditWechatActivity;
import com.elnetro.hunt.activity.my.EditWorkExperienceActivity;
import com.elnetro.hunt.activity.my.EnterpriseListActivity;
import com.elnetro.hunt.activity.my.MyActivity;
import com.elnetro.hunt.activity.my.MyPositionActivity;
import com.elnetro.hunt.activity.my.UserDetailActivity;
import com.elnetro.hunt.activity.set.SetupActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Educational;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.util.HttpHelper;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab: Me, the profile card, the resume, contact details, expert industries and success cases. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

	private HuntServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		AppTestSupport.logIn(server, "13800000011", "王猎头");
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		server.stop();
	}

	/** A request of the logged-in user, as the app's tasks send it; returns data. */
	static JSONObject post(String url, String... keyValues) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2)
			params.put(keyValues[i], keyValues[i + 1]);
		JSONObject root = new JSONObject(new HttpHelper().httpPostByAuth(url, params));
		assertEquals(root.toString(), 0, root.getInt("code"));
		return root.optJSONObject("data");
	}

	/** The resume the registration creates (EditUserInfoActivity's UpdateResumeTask). */
	static void createResume() throws Exception {
		post("http://203.0.113.10/v1/resume/update", "name", "王猎头", "gender", "1", "birthyear", "1985", "cityname",
				"北京", "currentcompany", "蓝海", "currentposition", "猎头顾问", "workyear", "2010", "mobile", "13800000011");
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static MyActivity openMe() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("currentTap", 3);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		return (MyActivity) home.getCurrentActivity();
	}

	static void pickDate(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that a click on the view starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return Robolectric.buildActivity(screen, next(from)).setup().get();
	}

	/** The card (roster/info) of a user as the server gives it. */
	static JSONObject card(String uid) throws Exception {
		return post("http://203.0.113.20/v0/roster/info", "roster_user_id", uid);
	}

	/** The resume screen of Me, loaded. */
	static EditResumeActivity openEditResume() throws Exception {
		createResume();
		final MyActivity my = openMe();
		AppTestSupport.waitFor(() -> "猎头顾问@蓝海".equals(text(my, R.id.common_info_card_text2)));
		final EditResumeActivity edit = open(my, R.id.ll_my_edit_resume, EditResumeActivity.class);
		AppTestSupport.waitFor(() -> "王猎头".equals(text(edit, R.id.et_edit_resume_name)));
		return edit;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T openRow(Activity from, View row, Class<T> screen) {
		row.performClick();
		return Robolectric.buildActivity(screen, next(from)).setup().get();
	}

	/** Saves through the title's right button and hands the screen's result back to its opener. */
	static void saveAndReturn(Activity opener, Activity screen) throws Exception {
		screen.findViewById(R.id.tv_title_right).performClick();
		deliver(opener, screen);
	}

	static void deliver(Activity opener, final Activity screen) throws Exception {
		AppTestSupport.waitFor(screen::isFinishing);
		shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** Another user's card, as a search result or a post opens it. */
	static UserDetailActivity openCard(String uid) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
				.putExtra(UserDetailActivity.INTENT_USER_ID, uid);
		final UserDetailActivity card = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
		AppTestSupport.waitFor(() -> text(card, R.id.common_info_card_text1).length() > 0);
		return card;
	}

	@Test
	public void meShowsTheUserFromTheServerAndOpensEachEntry() throws Exception {
		// 登录后服务器上的资料变了：我的页面重新取用户信息
		createResume();
		final MyActivity my = openMe();
		AppTestSupport.waitFor(() -> "猎头顾问@蓝海".equals(text(my, R.id.common_info_card_text2)));
		assertEquals("王猎头", text(my, R.id.common_info_card_text1));
		assertEquals("能力值：0    等级：见习猎头", text(my, R.id.common_info_card_text3));
		assertEquals("13800000011", text(my, R.id.tv_my_phone));

		int[] rows = { R.id.ll_my_profile, R.id.ll_my_edit_resume, R.id.ll_my_expert_industry, R.id.ll_my_enterprise,
				R.id.ll_my_gouda, R.id.ll_my_tucao, R.id.ll_my_email, R.id.ll_my_wechat, R.id.ll_my_qq,
				R.id.ll_my_linkedin, R.id.tv_title_right };
		Class<?>[] screens = { UserDetailActivity.class, EditResumeActivity.class, SelectExpertIndustryActivity.class,
				EditEnterpriseActivity.class, MyLietouActivity.class, MyTucaoActivity.class, EditEmailActivity.class,
				EditWechatActivity.class, EditQQActivity.class, EditLinkedinActivity.class, SetupActivity.class };
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(my).getComponent().getClassName());
		}
		String uid = HuntApplication.getInstance().getUser_2().getId();
		my.findViewById(R.id.ll_my_position).performClick();
		Intent positions = next(my);
		assertEquals(MyPositionActivity.class.getName(), positions.getComponent().getClassName());
		assertEquals(uid, positions.getStringExtra(MyPositionActivity.INTENT_USER_ID));
		my.findViewById(R.id.ll_my_phone).performClick();
		Intent rebind = next(my);
		assertEquals(Register1Activity.class.getName(), rebind.getComponent().getClassName());
		assertEquals("actionTypeRebind", rebind.getStringExtra("intentActionType"));

		// 没填名字、没有头像的用户也能打开我的页面，首字母空着
		AppTestSupport.logIn(server, "13800000014", "");
		assertEquals("", text(openMe(), R.id.name_first));
	}

	@Test
	public void anotherUsersCardAddsAFriendWhoAcceptsGivesEnergyOnceAndCalls() throws Exception {
		String uidA = HuntApplication.getInstance().getUser_2().getId();
		String snsidB = server.addUser("13800000012", "123456", "李经理", false);
		String uidB = new JSONObject(server.userJson(snsidB)).getString("user_id");
		String snsidC = server.addUser("13800000013", "123456", "赵猎头", true);
		String uidC = new JSONObject(server.userJson(snsidC)).getString("user_id");

		// 不是好友：看不到联系方式，申请加好友
		final UserDetailActivity cardB = openCard(uidB);
		assertEquals("详细信息", text(cardB, R.id.tv_title_text));
		assertEquals(View.VISIBLE, cardB.findViewById(R.id.not_friend).getVisibility());
		assertEquals("添加好友", text(cardB, R.id.btn2));
		cardB.findViewById(R.id.btn2).performClick();
		AppTestSupport.waitFor(() -> "待验证".equals(text(cardB, R.id.btn2)));
		// 按返回键离开：带回已申请的用户
		cardB.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(cardB.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cardB).getResultCode());
		assertEquals("1", ((User) shadowOf(cardB).getResultIntent().getSerializableExtra("user")).getIs_apply());

		// 另一位猎头申请加我：在他的名片上同意，再给他加能力值
		FeedTest.call(server, snsidC, "/v0/roster/apply", "to_uid", uidA);
		final UserDetailActivity cardC = openCard(uidC);
		assertEquals("同意", text(cardC, R.id.btn2));
		cardC.findViewById(R.id.btn2).performClick();
		AppTestSupport.waitFor(() -> "给他增加能力值".equals(text(cardC, R.id.btn2)));
		cardC.findViewById(R.id.btn2).performClick();
		AppTestSupport.waitFor(() -> "已给他加过能力值".equals(text(cardC, R.id.btn2)));
		assertEquals("能力值：1   等级：见习猎头", text(cardC, R.id.common_info_card_text3));
		assertEquals("1", card(uidC).getJSONObject("h_info").getString("energy"));
		// 服务器的规则：同一人只能给同一猎头加一次
		JSONObject again = new JSONObject(new HttpHelper().httpPostByAuth("http://203.0.113.20/v0/hunter/energy/add",
				Collections.singletonMap("to_uid", uidC)));
		assertEquals("已经给他加过能力值", again.getString("msg"));
		assertTrue(!openCard(uidC).findViewById(R.id.btn2).isEnabled());
		cardC.findViewById(R.id.btn1).performClick();
		Intent chat = next(cardC);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(uidC, chat.getStringExtra("touid"));

		// 李经理（不是猎头，不能登录本应用）在他那边同意；好友的联系方式可见，不是猎头的好友可以打电话
		String applyId = FeedTest.call(server, snsidB, "/v0/roster/get_apply_list").getAsJsonArray("data").get(0)
				.getAsJsonObject().get("apply_id").getAsString();
		FeedTest.call(server, snsidB, "/v0/roster/deal_apply", "apply_id", applyId, "type", "2");
		final UserDetailActivity friend = openCard(uidB);
		assertEquals("13800000012", text(friend, R.id.tv_profile_phone));
		assertEquals(View.GONE, friend.findViewById(R.id.hunt_info_layout).getVisibility());
		friend.findViewById(R.id.btn2).performClick();
		assertEquals("tel://13800000012", next(friend).getData().toString());
	}

	@Test
	public void ownCardOpensPostsPositionsAndResumeAndSharesThroughTheStandIn() throws Exception {
		createResume();
		final UserDetailActivity card = open(openMe(), R.id.ll_my_profile, UserDetailActivity.class);
		AppTestSupport.waitFor(() -> "更新个人资料".equals(text(card, R.id.btn1)));
		assertEquals("我的名片", text(card, R.id.tv_title_text));
		assertEquals("0条", text(card, R.id.tv_profile_feed_count));
		String uid = HuntApplication.getInstance().getUser_2().getId();
		((View) card.findViewById(R.id.tv_profile_feed_count).getParent()).performClick();
		Intent posts = next(card);
		assertEquals(MyLietouActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals(uid, posts.getStringExtra("uid"));
		((View) card.findViewById(R.id.tv_profile_position_count).getParent()).performClick();
		assertEquals(uid, next(card).getStringExtra(MyPositionActivity.INTENT_USER_ID));
		card.findViewById(R.id.btn1).performClick();
		assertEquals(EditResumeActivity.class.getName(), next(card).getComponent().getClassName());

		card.findViewById(R.id.btn2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editResumeSavesBasicInfoAndBioShownOnMeAndTheCard() throws Exception {
		createResume();
		MyActivity my = openMe();
		AppTestSupport.waitFor(() -> "猎头顾问@蓝海".equals(text(my, R.id.common_info_card_text2)));
		my.findViewById(R.id.ll_my_edit_resume).performClick();
		Intent editIntent = next(my);
		final EditResumeActivity edit = Robolectric.buildActivity(EditResumeActivity.class, editIntent).setup().get();
		AppTestSupport.waitFor(() -> "王猎头".equals(text(edit, R.id.et_edit_resume_name)));
		type(edit, R.id.et_edit_resume_name, "王大猎");
		edit.findViewById(R.id.ll_edit_resume_gender).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final SelectCityActivity city = open(edit, R.id.ll_edit_resume_city, SelectCityActivity.class);
		AppTestSupport.waitFor(() -> city.findViewById(R.id.ll_select_city_zimu_nav_wrapper).getVisibility() == View.VISIBLE);
		type(city, R.id.searchEdit, "shanghai");
		ListView cities = (ListView) city.findViewById(R.id.lv_select_city);
		cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
		deliver(edit, city);
		SelectPositionActivity position = open(edit, R.id.ll_edit_resume_position, SelectPositionActivity.class);
		ListView positions = (ListView) position.findViewById(R.id.lv_select_position);
		positions.performItemClick(positions.getAdapter().getView(1, null, positions), 1, 1);
		deliver(edit, position);
		String positionName = text(edit, R.id.tv_edit_resume_position);
		assertTrue(!positionName.isEmpty() && !positionName.equals("猎头顾问"));
		edit.findViewById(R.id.ll_edit_resume_workyear).performClick();
		pickDate(2012, 0, 1);
		type(edit, R.id.et_edit_resume_bio, "十年互联网招聘");
		edit.findViewById(R.id.btn_edit_basic_info_commit).performClick();
		AppTestSupport.waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		shadowOf(my).receiveResult(editIntent, Activity.RESULT_OK, null);
		assertEquals("王大猎", text(my, R.id.common_info_card_text1));
		assertEquals(positionName + "@蓝海", text(my, R.id.common_info_card_text2));
		JSONObject card = card(HuntApplication.getInstance().getUser_2().getId());
		assertEquals("0", card.getString("gender"));
		assertEquals("上海", card.getJSONObject("resume_data").getString("cityname"));
		final UserDetailActivity detail = open(my, R.id.ll_my_profile, UserDetailActivity.class);
		AppTestSupport.waitFor(() -> "十年互联网招聘".equals(text(detail, R.id.bio)));
		assertEquals("王大猎", text(detail, R.id.common_info_card_text1));
	}

	@Test
	public void avatarFromTheAlbumIsCroppedUploadedAndServedBack() throws Exception {
		final EditResumeActivity edit = openEditResume();
		HuntApplication.getInstance().resetUser(); // 资料刷新（如“我”的）在本页打开后才到
		edit.findViewById(R.id.ll_edit_resume_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = next(edit);
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = next(edit);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		AppTestSupport.waitFor(() -> edit.findViewById(R.id.name_first).getVisibility() == View.GONE);

		String avatar = card(HuntApplication.getInstance().getUser_2().getId()).getString("avatar");
		assertEquals(avatar, HuntApplication.getInstance().getUser_2().getAvatar());
		assertTrue(new HttpHelper().httpGet(avatar).length() > 0);
		edit.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	@Test
	public void workExperiencesAndEducationsAreAddedEditedAndDeleted() throws Exception {
		final EditResumeActivity edit = openEditResume();
		final LinearLayout works = (LinearLayout) edit.findViewById(R.id.ll_edit_resume_work_exprience_wrapper);
		Calendar now = Calendar.getInstance();

		// 新增：结束时间选今天即“至今”
		final EditWorkExperienceActivity work = open(edit, R.id.ll_edit_resume_add_work_experience,
				EditWorkExperienceActivity.class);
		type(work, R.id.et_edit_work_experience_company, "字节跳动");
		type(work, R.id.et_edit_work_experience_position, "招聘经理");
		work.findViewById(R.id.ll_edit_work_experience_sdate).performClick();
		pickDate(2015, 2, 1);
		work.findViewById(R.id.ll_edit_work_experience_edate).performClick();
		pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		assertEquals("至今", text(work, R.id.tv_edit_work_experience_edate));
		saveAndReturn(edit, work);
		assertEquals("招聘经理，2015年3月-至今", text(works.getChildAt(1), R.id.tv_resume_background_lv_item_text2));

		// 修改
		final EditWorkExperienceActivity update = openRow(edit, works.getChildAt(1), EditWorkExperienceActivity.class);
		assertEquals("至今", text(update, R.id.tv_edit_work_experience_edate));
		type(update, R.id.et_edit_work_experience_position, "招聘总监");
		saveAndReturn(edit, update);
		assertEquals("招聘总监，2015年3月-至今", text(works.getChildAt(1), R.id.tv_resume_background_lv_item_text2));

		// 教育背景：学历从选择页来
		final LinearLayout educations = (LinearLayout) edit.findViewById(R.id.ll_edit_resume_education_wrapper);
		final EditEducationActivity education = open(edit, R.id.ll_edit_resume_add_education, EditEducationActivity.class);
		AppTestSupport.waitFor(() -> ReflectionHelpers.getField(education, "educationals") != null); // 学历列表来自公共数据
		type(education, R.id.et_edit_education_school, "复旦大学");
		type(education, R.id.et_edit_education_major, "心理学");
		final SelectEducationalActivity degree = open(education, R.id.ll_edit_education_degreename,
				SelectEducationalActivity.class);
		final ListView degrees = (ListView) degree.findViewById(R.id.lv_select_educational);
		AppTestSupport.waitFor(() -> degrees.getAdapter() != null);
		for (int i = 0; i < degrees.getAdapter().getCount(); i++)
			if ("本科".equals(((Educational) degrees.getAdapter().getItem(i)).getName()))
				degrees.performItemClick(null, i, i);
		shadowOf(education).receiveResult(degree.getIntent(), Activity.RESULT_OK,
				shadowOf(degree).getResultIntent());
		education.findViewById(R.id.ll_edit_education_sdate).performClick();
		pickDate(2005, 8, 1);
		education.findViewById(R.id.ll_edit_education_edate).performClick();
		pickDate(2009, 5, 30);
		saveAndReturn(edit, education);
		assertEquals("心理学，本科，2005年9月-2009年6月", text(educations.getChildAt(1), R.id.tv_resume_background_lv_item_text2));
		// 学历选择页不列“不限”，找人的学历筛选仍有它
		FindTest.pick(Robolectric.buildActivity(FindPeopleActivity.class).setup().get(), R.id.lv_lietouquan_position_educational, "不限");

		// 卡片上显示工作经历和教育背景
		String uid = HuntApplication.getInstance().getUser_2().getId();
		final UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		AppTestSupport.waitFor(() -> detail.findViewById(R.id.ll_profile_education_big_wrapper).getVisibility() == View.VISIBLE);
		View workCard = ((LinearLayout) detail.findViewById(R.id.ll_profile_work_experience)).getChildAt(0);
		assertEquals("招聘总监", text(workCard, R.id.common_info_card_text2));
		assertEquals("本科 | 心理学", text(((LinearLayout) detail.findViewById(R.id.ll_profile_educational)).getChildAt(0),
				R.id.common_info_card_text2));

		// 删除
		final EditWorkExperienceActivity delete = openRow(edit, works.getChildAt(1), EditWorkExperienceActivity.class);
		delete.findViewById(R.id.btn_edit_work_experience_delete).performClick();
		deliver(edit, delete);
		final EditEducationActivity deleteEducation = openRow(edit, educations.getChildAt(1), EditEducationActivity.class);
		deleteEducation.findViewById(R.id.btn_edit_education_delete).performClick();
		deliver(edit, deleteEducation);
		assertEquals(0, works.getChildCount());
		assertEquals(0, educations.getChildCount());
		JSONObject resume = card(uid).getJSONObject("resume_data");
		assertEquals(0, resume.getJSONArray("works").length());
		assertEquals(0, resume.getJSONArray("educations").length());
	}

	@Test
	public void requiredResumeFieldsLeftEmptyAreRefused() throws Exception {
		EditResumeActivity edit = openEditResume();
		type(edit, R.id.et_edit_resume_name, " ");
		edit.findViewById(R.id.btn_edit_basic_info_commit).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		EditWorkExperienceActivity work = open(edit, R.id.ll_edit_resume_add_work_experience,
				EditWorkExperienceActivity.class);
		type(work, R.id.et_edit_work_experience_company, "字节跳动");
		work.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请填写职位名称", ShadowToast.getTextOfLatestToast());
		EditEducationActivity education = open(edit, R.id.ll_edit_resume_add_education, EditEducationActivity.class);
		type(education, R.id.et_edit_education_school, "复旦大学");
		education.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请填写专业名称", ShadowToast.getTextOfLatestToast());
		AppTestSupport.settle();
		assertTrue(!edit.isFinishing() && !work.isFinishing() && !education.isFinishing());
		JSONObject card = card(HuntApplication.getInstance().getUser_2().getId());
		assertEquals("王猎头", card.getString("name"));
		assertEquals(0, card.getJSONObject("resume_data").getJSONArray("works").length());
	}

	@Test
	public void contactDetailsShowOnMeAndTheCardAndLinkedinClosesOnFailedSignIn() throws Exception {
		createResume();
		MyActivity my = openMe();
		AppTestSupport.waitFor(() -> "猎头顾问@蓝海".equals(text(my, R.id.common_info_card_text2)));
		Class<?>[] screens = { EditEmailActivity.class, EditQQActivity.class, EditWechatActivity.class };
		int[][] ids = { { R.id.ll_my_email, R.id.et_edit_email_input, R.id.btn_edit_email_commit, R.id.tv_my_email },
				{ R.id.ll_my_qq, R.id.et_edit_qq_input, R.id.btn_edit_qq_commit, R.id.tv_my_qq },
				{ R.id.ll_my_wechat, R.id.et_edit_wechat_input, R.id.btn_edit_wechat_commit, R.id.tv_my_wechat } };
		String[] values = { "wang@hunt.example", "10001", "wanglietou" };
		Activity empty = open(my, R.id.ll_my_email, EditEmailActivity.class);
		empty.findViewById(R.id.btn_edit_email_commit).performClick();
		assertEquals("请填写邮箱", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < ids.length; i++) {
			Activity edit = open(my, ids[i][0], screens[i].asSubclass(Activity.class));
			type(edit, ids[i][1], values[i]);
			edit.findViewById(ids[i][2]).performClick();
			deliver(my, edit);
			assertEquals(values[i], text(my, ids[i][3]));
		}
		final UserDetailActivity detail = open(my, R.id.ll_my_profile, UserDetailActivity.class);
		AppTestSupport.waitFor(() -> "10001".equals(text(detail, R.id.tv_profile_qq)));
		assertEquals("wang@hunt.example", text(detail, R.id.tv_profile_email));
		assertEquals("wanglietou", text(detail, R.id.tv_profile_wechat));

		// LinkedIn 登录服务是替身，报告失败：页面照代码关闭
		assertTrue(open(my, R.id.ll_my_linkedin, EditLinkedinActivity.class).isFinishing());
	}

	@Test
	public void expertIndustriesChosenFromMeShowOnMeAndTheCard() throws Exception {
		createResume();
		MyActivity my = openMe();
		AppTestSupport.waitFor(() -> "猎头顾问@蓝海".equals(text(my, R.id.common_info_card_text2)));
		final SelectExpertIndustryActivity picker = open(my, R.id.ll_my_expert_industry, SelectExpertIndustryActivity.class);
		ListView positions = (ListView) picker.findViewById(R.id.lv_select_expert_industry_position);
		AppTestSupport.waitFor(() -> positions.getAdapter().getCount() > 0); // 行业职能来自公共数据
		positions.performItemClick(positions.getAdapter().getView(0, null, positions), 0, 0);
		picker.findViewById(R.id.tv_title_right).performClick();
		deliver(my, picker);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// 再从“我”打开时带着已选的行业
		my.findViewById(R.id.ll_my_expert_industry).performClick();
		assertEquals("互联网-Java工程师", next(my).getStringExtra(SelectExpertIndustryActivity.INTENT_INDUSTRY));
		final UserDetailActivity card = open(my, R.id.ll_my_profile, UserDetailActivity.class);
		final LinearLayout labels = (LinearLayout) card.findViewById(R.id.ll_profile_expert_industry_wrapper);
		AppTestSupport.waitFor(() -> labels.getChildCount() > 0);
		assertEquals("互联网-Java工程师", ((TextView) ((LinearLayout) labels.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void successCasesAreAddedAndDeletedAndTheCardFollows() throws Exception {
		createResume();
		MyActivity my = openMe();
		final EditEnterpriseActivity cases = open(my, R.id.ll_my_enterprise, EditEnterpriseActivity.class);
		AppTestSupport.waitFor(() -> cases.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		final LinearLayout rows = (LinearLayout) cases.findViewById(R.id.ll_edit_enterprise_wrapper);
		for (int i = 1; i <= 6; i++) {
			AddEnterpriseActivity add = open(cases, R.id.ll_edit_enterprise_add, AddEnterpriseActivity.class);
			type(add, R.id.et_add_enterprise_name, "企业" + i);
			type(add, R.id.et_add_enterprise_position_name, "职位" + i);
			add.findViewById(R.id.btn_add_enterprise_commit).performClick();
			deliver(cases, add);
		}
		assertEquals("企业6", text(rows.getChildAt(10), R.id.tv_edit_enterprise_lv_item_name));
		// 名字为空或重复：代码自己拒绝
		AddEnterpriseActivity refused = open(cases, R.id.ll_edit_enterprise_add, AddEnterpriseActivity.class);
		refused.findViewById(R.id.btn_add_enterprise_commit).performClick();
		assertEquals("请输入成功合作的企业", ShadowToast.getTextOfLatestToast());
		type(refused, R.id.et_add_enterprise_name, "企业1");
		refused.findViewById(R.id.btn_add_enterprise_commit).performClick();
		assertEquals("该企业名称已存在", ShadowToast.getTextOfLatestToast());

		rows.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> rows.getChildCount() == 9);
		assertEquals("企业2", text(rows.getChildAt(0), R.id.tv_edit_enterprise_lv_item_name));
		String uid = HuntApplication.getInstance().getUser_2().getId();
		assertEquals(5, post("http://203.0.113.20/v0/hunter/company/list", "user_id", uid).getJSONArray("company").length());

		// 名片上列出五个，其余的在成功案例列表里
		cases.finish();
		final UserDetailActivity detail = open(my, R.id.ll_my_profile, UserDetailActivity.class);
		AppTestSupport.waitFor(() -> detail.findViewById(R.id.ll_profile_enterprise_big_wrapper).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.ll_profile_enterprise_more).getVisibility());
		AddEnterpriseActivity add = open(open(my, R.id.ll_my_enterprise, EditEnterpriseActivity.class),
				R.id.ll_edit_enterprise_add, AddEnterpriseActivity.class);
		type(add, R.id.et_add_enterprise_name, "企业7");
		add.findViewById(R.id.btn_add_enterprise_commit).performClick();
		AppTestSupport.waitFor(add::isFinishing);
		final UserDetailActivity again = open(my, R.id.ll_my_profile, UserDetailActivity.class);
		AppTestSupport.waitFor(() -> again.findViewById(R.id.ll_profile_enterprise_more).getVisibility() == View.VISIBLE);
		assertEquals("其他1个成功案例", text(again, R.id.tv_profile_enterprise_more));
		EnterpriseListActivity list = open(again, R.id.ll_profile_enterprise_more, EnterpriseListActivity.class);
		assertEquals(6, ((ListView) list.findViewById(R.id.lv_enterprise_list)).getAdapter().getCount());
	}
}
