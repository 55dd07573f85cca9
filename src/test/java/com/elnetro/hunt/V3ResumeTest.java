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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.elnetro.hunt.ui.jobapply.PublishingProcessActivity;
import com.elnetro.hunt.ui.position.JobDetailActivity;
import com.elnetro.hunt.ui.position.RecommendResonActivity;
import com.elnetro.hunt.ui.talentpool.PositionMatchResumeActivity;
import com.elnetro.hunt.ui.talentpool.ResumeMatchPositionActivity;
import com.elnetro.hunt.ui.talentpool.TalentpoolResumeActivity;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.resume.CityListActivity2;
import com.elnetro.hunt.ui.resume.ArrivedinListActivity;
import com.elnetro.hunt.ui.resume.DegreeListActivity;
import com.elnetro.hunt.ui.resume.EducationEditActivity;
import com.elnetro.hunt.ui.resume.EducationListActivity;
import com.elnetro.hunt.ui.resume.HopeActivity;
import com.elnetro.hunt.ui.resume.IndustryListActivity;
import com.elnetro.hunt.ui.resume.PrivacyListActivity;
import com.elnetro.hunt.ui.resume.ProjectEditActivity;
import com.elnetro.hunt.ui.resume.ProjectListActivity;
import com.elnetro.hunt.ui.resume.SalaryListActivity;
import com.elnetro.hunt.ui.resume.WorkEditActivity;
import com.elnetro.hunt.ui.resume.WorkListActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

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
		V3AccountTest.pickCity(info, "shanghai");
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
		// 修改基本信息
		edit.onBasicInfoClick(null);
		MyInformationActivity change = opened(edit, MyInformationActivity.class);
		assertEquals("上海", text(change.getWindow().getDecorView(), R.id.city));
		type(change, R.id.name, "陈晨晨");
		click(change, R.id.rightLayout);
		back(change, edit);
		assertEquals("陈晨晨", text(edit.getWindow().getDecorView(), R.id.nameTextView));
		edit.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		back(edit, home);

		String basic = texts(view.findViewById(R.id.basicInfoLayout));
		assertTrue(basic, basic.contains("陈晨晨") && basic.contains("上海") && basic.contains("求职状态：离职，正在找工作")
				&& basic.contains("电子邮箱：chen@hunt.example"));
		JsonObject resume = server.v3resume.resumes.get(uid);
		assertEquals("陈晨晨", resume.get("name").getAsString());
		assertEquals("1988", resume.get("birthyear").getAsString());

		// 重新打开：从服务器载入
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View reloaded = menu(again, RESUME, FragmentsTags.RESUME).getView();
		waitFor(() -> reloaded.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
		assertTrue(texts(reloaded.findViewById(R.id.basicInfoLayout)).contains("陈晨晨"));
		assertTrue(texts(reloaded.findViewById(R.id.workLayout)).contains("您暂时还没有添加任何工作经历"));

		// 分享：ShareSDK 的替身报告失败
		click(again, R.id.resume_share_button);
		AppTestSupport.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Creates the logged-in user's resume with the request the basic information screen sends. */
	private static void createResume(String name) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", name);
		form.put("gender", "1");
		form.put("cityid", "2");
		form.put("cityname", "上海");
		new HttpHelper().httpPostByAuth(Constants.host.resume_create, form);
	}

	/** Picks the start and end month through the screen's date pickers. */
	private static void dates(Activity activity, int startYear, int endYear) {
		click(activity, R.id.start_time);
		pickYear(startYear);
		click(activity, R.id.end_time);
		pickYear(endYear);
	}

	/** Opens a list picker from a button, picks a row and hands the result back. */
	private static <T extends Activity> T pick(Activity from, int button, Class<T> type, int row) throws Exception {
		click(from, button);
		T picker = opened(from, type);
		AppTestSupport.waitFor(() -> ((ListView) picker.findViewById(R.id.listview)).getAdapter() != null);
		clickItem(picker, R.id.listview, row);
		back(picker, from);
		return picker;
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editWorkEducationProjectsWishesAndPrivacy() throws Exception {
		String uid = logIn("13900000002", "林猎头");
		createResume("林琳");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View view = menu(home, RESUME, FragmentsTags.RESUME).getView();
		waitFor(() -> view.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
		click(home, R.id.rightLayout);
		EditResumeActivity edit = opened(home, EditResumeActivity.class);

		// 工作经历：添加、修改、删除
		edit.onWorkClick(null);
		WorkListActivity works = opened(edit, WorkListActivity.class);
		click(works, R.id.rightLayout);
		WorkEditActivity work = opened(works, WorkEditActivity.class);
		type(work, R.id.compname, "金桥软件");
		dates(work, 2015, 2020);
		type(work, R.id.department, "研发部");
		V3AccountTest.pickPosition(work, 1);
		pick(work, R.id.industry, IndustryListActivity.class, 0);
		click(work, R.id.rightLayout);
		back(work, works);
		clickItem(works, android.R.id.list, 0);
		WorkEditActivity update = opened(works, WorkEditActivity.class);
		assertEquals("Java架构师", text(update.getWindow().getDecorView(), R.id.position));
		type(update, R.id.compname, "金桥科技");
		click(update, R.id.rightLayout);
		back(update, works);
		assertEquals("金桥科技", texts(works.getListView().getAdapter().getView(0, null, works.getListView())).trim().split(" ")[0]);
		click(works, R.id.rightLayout);
		WorkEditActivity second = opened(works, WorkEditActivity.class);
		type(second, R.id.compname, "远景制造");
		dates(second, 2012, 2015);
		type(second, R.id.department, "IT部");
		pick(second, R.id.industry, IndustryListActivity.class, 1);
		V3AccountTest.pickPosition(second, 0);
		click(second, R.id.rightLayout);
		back(second, works);
		clickItem(works, android.R.id.list, 1);
		WorkEditActivity delete = opened(works, WorkEditActivity.class);
		click(delete, R.id.submit);
		confirm();
		back(delete, works);
		assertEquals(1, works.getListView().getAdapter().getCount());
		works.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		back(works, edit);

		// 教育经历
		edit.onEducationClick(null);
		EducationListActivity educations = opened(edit, EducationListActivity.class);
		click(educations, R.id.rightLayout);
		EducationEditActivity education = opened(educations, EducationEditActivity.class);
		type(education, R.id.school, "复旦大学");
		type(education, R.id.major, "计算机");
		dates(education, 2006, 2010);
		pick(education, R.id.degree, DegreeListActivity.class, 1);
		click(education, R.id.rightLayout);
		back(education, educations);
		educations.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		back(educations, edit);

		// 项目经历
		edit.onProjectClick(null);
		ProjectListActivity projects = opened(edit, ProjectListActivity.class);
		click(projects, R.id.rightLayout);
		ProjectEditActivity project = opened(projects, ProjectEditActivity.class);
		type(project, R.id.projname, "交易平台");
		type(project, R.id.projcompname, "金桥软件");
		type(project, R.id.projtitle, "架构师");
		dates(project, 2016, 2018);
		click(project, R.id.rightLayout);
		back(project, projects);
		projects.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		back(projects, edit);

		// 求职意向
		edit.onHopeClick(null);
		HopeActivity hope = opened(edit, HopeActivity.class);
		click(hope, R.id.hope_city);
		CityListActivity2 cities = opened(hope, CityListActivity2.class);
		ExpandableListView cityGroups = (ExpandableListView) cities.findViewById(R.id.expandbleList);
		AppTestSupport.waitFor(() -> cityGroups.getExpandableListAdapter() != null);
		cityGroups.performItemClick(null, 2, 0);
		click(cities, R.id.rightLayout);
		back(cities, hope);
		click(hope, R.id.hope_industry);
		IndustryListActivity industries = opened(hope, IndustryListActivity.class);
		AppTestSupport.waitFor(() -> ((ListView) industries.findViewById(R.id.listview)).getAdapter() != null);
		clickItem(industries, R.id.listview, 0);
		click(industries, R.id.rightLayout);
		back(industries, hope);
		pick(hope, R.id.hope_salary, SalaryListActivity.class, 2);
		pick(hope, R.id.hope_arrivedin, ArrivedinListActivity.class, 1);
		type(hope, R.id.hope_position_tags, "架构师");
		type(hope, R.id.hope_introduction, "十年后端经验");
		click(hope, R.id.rightLayout);
		back(hope, edit);

		// 头像：从相册选取，裁剪后上传
		edit.onTakePhoto(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pickPhoto = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(120, 120, android.graphics.Bitmap.Config.ARGB_8888)));
		AppTestSupport.waitFor(() -> server.v3resume.resumes.get(uid).has("avatarurl")
				&& !server.v3resume.resumes.get(uid).get("avatarurl").getAsString().isEmpty());
		java.io.InputStream avatar = new java.net.URL(server.v3resume.resumes.get(uid).get("avatarurl").getAsString()).openStream();
		assertEquals(0xFF, avatar.read()); // the cropped picture as a JPEG
		assertEquals(0xD8, avatar.read());
		avatar.close();

		// 隐私设置
		click(edit, R.id.rightButton);
		PrivacyListActivity privacy = opened(edit, PrivacyListActivity.class);
		clickItem(privacy, R.id.listview, 1);
		back(privacy, edit);
		AppTestSupport.waitFor(() -> "1".equals(server.v3resume.resumes.get(uid).get("privacy").getAsString()));
		assertEquals("100%", text(edit.getWindow().getDecorView(), R.id.completenessTextView));
		edit.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		back(edit, home);

		// 重新打开：各部分从服务器载入
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View reloaded = menu(again, RESUME, FragmentsTags.RESUME).getView();
		waitFor(() -> reloaded.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
		String shown = texts(reloaded.findViewById(R.id.contentLayout));
		for (String part : new String[] { "金桥科技", "Java架构师", "复旦大学", "交易平台", "架构师", "十年后端经验" })
			assertTrue(part + " in " + shown, shown.contains(part));
		assertTrue(!shown.contains("远景制造"));
	}

	/** Fills the company form of a menu entry's fragment (企业注册申请 and the auction's sign-up share the field ids). */
	private static void companyForm(View form, String username, String company, String email) {
		String[] values = { username, "company1", "company1", company, "周经理", "021-5555", email };
		int[] ids = { R.id.username, R.id.password, R.id.repassword, R.id.company, R.id.name, R.id.mobile, R.id.email };
		for (int i = 0; i < ids.length; i++)
			if (form.findViewById(ids[i]) != null)
				((EditText) form.findViewById(ids[i])).setText(values[i]);
	}

	@Test
	public void registerACompany() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View view = menu(home, COMPANY, FragmentsTags.PUBLISH_JOB).getView();
		assertEquals("企业注册申请", text(view, R.id.title));
		click(home, R.id.rightButton);
		PublishingProcessActivity process = opened(home, PublishingProcessActivity.class);
		assertEquals("操作说明", text(process.getWindow().getDecorView(), R.id.title));

		companyForm(view, "jinqiao", "金桥软件", "hr@jinqiao.example");
		view.findViewById(R.id.post_job_button).performClick();
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("恭喜您注册成功"));
		confirm();
		assertEquals("", text(view, R.id.username));
		assertEquals(1, server.v3resume.companies.size());
		JsonObject company = server.v3resume.companies.get(0);
		assertEquals("金桥软件", company.get("company").getAsString());
		assertEquals("hr@jinqiao.example", company.get("email").getAsString());
	}

	@Test
	public void theAuctionShowsItsInfoAndSignsCompaniesUp() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View view = menu(home, AUCTION, FragmentsTags.PAI).getView();
		AppTestSupport.waitFor(() -> text(view, R.id.auction_title).equals("人才拍卖会"));
		assertEquals("已有0位人才、0家企业报名", text(view, R.id.auction_description));

		companyForm(view, "yuanjing", "远景制造", "hr@yuanjing.example");
		view.findViewById(R.id.post_job_button).performClick();
		AppTestSupport.waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("远景制造", server.v3resume.companies.get(0).get("company").getAsString());
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View reloaded = menu(again, AUCTION, FragmentsTags.PAI).getView();
		AppTestSupport.waitFor(() -> text(reloaded, R.id.auction_description).equals("已有0位人才、1家企业报名"));
	}

	/** The logged-in user's request, sent as the app sends it; returns data's field, if asked. */
	private static String post(String url, String field, String... keyValues) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2)
			form.put(keyValues[i], keyValues[i + 1]);
		org.json.JSONObject answer = new org.json.JSONObject(new HttpHelper().httpPostByAuth(url, form));
		assertEquals(answer.toString(), 0, answer.getInt("code"));
		return field == null ? null : answer.getJSONObject("data").getString(field);
	}

	/** A candidate's public resume: Shanghai, sales director at a medical company, wishing for the same. */
	private static String candidate() throws Exception {
		String resumeid = post(Constants.host.resume_create, "resumeid", "name", "吴伟", "gender", "1", "cityid", "2",
				"cityname", "上海", "workyear", "2010");
		post(Constants.host.work_save, null, "resumeid", resumeid, "companyname", "华信医疗", "nowposition", "3101",
				"nowpositionname", "销售总监", "nowindustry", "3", "nowindustryname", "医疗", "syear", "2015", "smonth", "1",
				"eyear", "2020", "emonth", "1", "department", "销售部", "untilnow", "0");
		post(Constants.host.hope_add, null, "resumeid", resumeid, "hope_cityid", "2", "hope_cityname", "上海",
				"hope_industryid", "3", "hope_industryname", "医疗", "hope_tags", "销售总监");
		return resumeid;
	}

	@Test
	public void theTalentPoolMatchesResumesAndPositions() throws Exception {
		logIn("13900000003", "吴伟");
		String resumeid = candidate();
		String uid = logIn("13900000004", "郑猎头");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View view = menu(home, TALENT_POOL, FragmentsTags.HUNT).getView();
		ListView list = (ListView) view.findViewById(R.id.listview);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		assertEquals("吴伟  销售总监 华信医疗 上海  " + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2010) + "年工作经验",
				texts(list.getAdapter().getView(0, null, list)).trim());
		// 搜索
		EditText search = (EditText) view.findViewById(R.id.edittext);
		search.setText("name");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppTestSupport.waitFor(() -> "暂无搜索结果".equals(text(view, R.id.error_message)));
		search.setText("医疗");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		view.findViewById(R.id.close).performClick();
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);

		// 简历 → 匹配职位 → 职位详情 → 推荐
		list.performItemClick(null, 0, 0);
		TalentpoolResumeActivity resume = opened(home, TalentpoolResumeActivity.class);
		Button match = (Button) resume.findViewById(R.id.rightButton);
		AppTestSupport.waitFor(() -> match.getVisibility() == View.VISIBLE);
		assertEquals("匹配职位", match.getText().toString());
		assertTrue(texts(resume.findViewById(R.id.workLayout)).contains("华信医疗"));
		match.performClick();
		ResumeMatchPositionActivity positions = opened(resume, ResumeMatchPositionActivity.class);
		ListView jobs = (ListView) positions.findViewById(R.id.data_list);
		AppTestSupport.waitFor(() -> jobs.getVisibility() == View.VISIBLE);
		assertTrue(texts(jobs.getAdapter().getView(0, null, jobs)).contains("销售总监"));
		clickItem(positions, R.id.data_list, 0);
		JobDetailActivity detail = opened(positions, JobDetailActivity.class);
		assertEquals(resumeid, detail.getIntent().getStringExtra("resumeid"));
		AppTestSupport.waitFor(() -> detail.findViewById(R.id.contentScrollView).getVisibility() == View.VISIBLE);
		detail.tuijianpengyou(null);
		RecommendResonActivity reason = opened(detail, RecommendResonActivity.class);
		type(reason, R.id.edittext, "十年医疗器械销售经验");
		reason.recommendOnClick(null);
		AppTestSupport.waitFor(reason::isFinishing);
		synchronized (server) {
			JsonObject stored = server.v3.recommends.get(0);
			assertEquals(uid, stored.get("uid").getAsString());
			assertEquals(resumeid, stored.get("resumeid").getAsString());
			assertEquals("104", stored.get("positionid").getAsString());
		}

		// 从职位匹配简历：匹配度按城市、行业、职位
		JobDetailActivity job = Robolectric.buildActivity(JobDetailActivity.class,
				new Intent(home, JobDetailActivity.class).putExtra("positionid", "105")).setup().get();
		AppTestSupport.waitFor(() -> job.findViewById(R.id.match_layout).getVisibility() == View.VISIBLE);
		click(job, R.id.match_layout);
		PositionMatchResumeActivity resumes = opened(job, PositionMatchResumeActivity.class);
		ListView matched = (ListView) resumes.findViewById(R.id.listview);
		AppTestSupport.waitFor(() -> matched.getAdapter() != null && matched.getCount() > 0);
		assertTrue(texts(matched.getAdapter().getView(0, null, matched)).contains("匹配度：33%"));
		clickItem(resumes, R.id.listview, 0);
		TalentpoolResumeActivity recommend = opened(resumes, TalentpoolResumeActivity.class);
		Button button = (Button) recommend.findViewById(R.id.rightButton);
		AppTestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE);
		assertEquals("推荐", button.getText().toString());
		button.performClick();
		RecommendResonActivity again = opened(recommend, RecommendResonActivity.class);
		assertEquals("105", again.getIntent().getStringExtra("positionid"));
		assertEquals(resumeid, again.getIntent().getStringExtra("resumeid"));
	}

	@Test
	public void theResumeFormsAndTheAuctionRefuseWhatIsMissing() throws Exception {
		logIn("13900000005", "钱猎头");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View view = menu(home, RESUME, FragmentsTags.RESUME).getView();
		waitFor(() -> view.findViewById(R.id.noresumeLayout).getVisibility() == View.VISIBLE);
		click(home, R.id.createResume);
		EditResumeActivity edit = opened(home, EditResumeActivity.class);
		MyInformationActivity info = opened(edit, MyInformationActivity.class);
		click(info, R.id.rightLayout);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertTrue(server.v3resume.resumes.isEmpty());

		// 经历：必填项和起止时间由各自的页面检查
		createResume("钱琳");
		String resumeid = server.v3resume.resumes.get(Constants.UserInfo.uid).get("resumeid").getAsString();
		WorkEditActivity work = Robolectric.buildActivity(WorkEditActivity.class,
				new Intent(home, WorkEditActivity.class).putExtra("resumeid", resumeid)).setup().get();
		click(work, R.id.rightLayout);
		assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
		type(work, R.id.compname, "金桥软件");
		dates(work, 2018, 2016);
		click(work, R.id.rightLayout);
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());

		// 拍卖申请：简历不完整（2009）时没有提交；完整后提交一次，再次申请得到 2008 的提示
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View resume = menu(again, RESUME, FragmentsTags.RESUME).getView();
		waitFor(() -> resume.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
		click(again, R.id.resume_aplay_button);
		confirm();
		AppTestSupport.settle();
		assertTrue(server.v3resume.auctionResumes.isEmpty());
		post(Constants.host.work_save, null, "resumeid", resumeid, "companyname", "金桥软件", "syear", "2015", "smonth", "1");
		post(Constants.host.education_save, null, "resumeid", resumeid, "school", "复旦大学", "syear", "2006", "smonth", "9");
		post(Constants.host.hope_add, null, "resumeid", resumeid, "hope_cityname", "上海");
		click(again, R.id.resume_aplay_button);
		confirm();
		AppTestSupport.waitFor(() -> "您的申请已提交".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(resumeid, server.v3resume.auctionResumes.get(0));
		click(again, R.id.resume_aplay_button);
		confirm();
		AppTestSupport.waitFor(() -> "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		assertEquals("您的简历已经提交过拍卖申请，请等待审核", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, server.v3resume.auctionResumes.size());
	}

	@Test
	public void aUserNameOrCompanyRegisteredOnceIsRefused() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View form = menu(home, COMPANY, FragmentsTags.PUBLISH_JOB).getView();
		companyForm(form, "jinqiao", "金桥软件", "hr@jinqiao.example");
		((EditText) form.findViewById(R.id.repassword)).setText("other1");
		form.findViewById(R.id.post_job_button).performClick();
		assertEquals("密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
		companyForm(form, "jinqiao", "金桥软件", "hr.jinqiao.example");
		form.findViewById(R.id.post_job_button).performClick();
		assertEquals("邮箱地址格式不对", ShadowToast.getTextOfLatestToast());
		companyForm(form, "jinqiao", "金桥软件", "hr@jinqiao.example");
		form.findViewById(R.id.post_job_button).performClick();
		AppTestSupport.waitFor(() -> server.v3resume.companies.size() == 1);
		confirm();

		companyForm(form, "jinqiao", "金桥科技", "hr@jinqiao.example");
		form.findViewById(R.id.post_job_button).performClick();
		AppTestSupport.waitFor(() -> "该用户名已经被注册".equals(ShadowToast.getTextOfLatestToast()));
		companyForm(form, "jinqiao2", "金桥软件", "hr@jinqiao.example");
		form.findViewById(R.id.post_job_button).performClick();
		AppTestSupport.waitFor(() -> "该企业已经被注册，请联系贵公司的HR部门".equals(ShadowToast.getTextOfLatestToast()));

		// 拍卖会报名是同一个企业注册
		View auction = menu(home, AUCTION, FragmentsTags.PAI).getView();
		auction.findViewById(R.id.post_job_button).performClick();
		assertEquals("请填写完整的报名信息", ShadowToast.getTextOfLatestToast());
		companyForm(auction, "jinqiao3", "金桥软件", "hr@jinqiao.example");
		auction.findViewById(R.id.post_job_button).performClick();
		AppTestSupport.waitFor(() -> "该企业已经被注册，请联系贵公司的HR部门".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.v3resume.companies.size());
	}

	@Test
	public void thePoolHoldsOnlyPublicResumesAndOnlyHuntersUseIt() throws Exception {
		logIn("13900000006", "吴伟");
		String resumeid = candidate();
		post(Constants.host.update_privacy, null, "resumeid", resumeid, "privacy", "1");
		logIn("13900000007", "郑猎头");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View view = menu(home, TALENT_POOL, FragmentsTags.HUNT).getView();
		AppTestSupport.waitFor(() -> view.findViewById(R.id.no_info_layout).getVisibility() == View.VISIBLE);
		assertTrue(text(view, R.id.no_data_tip).startsWith("您的人才库中还没有添加任何简历"));

		server.addUser("13900000008", "123456", "普通用户", false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.email, "13900000008");
		type(login, R.id.password, "123456");
		login.loginOnClick(null);
		AppTestSupport.waitFor(login::isFinishing);
		HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View tip = menu(other, TALENT_POOL, FragmentsTags.HUNT).getView();
		assertEquals(View.VISIBLE, tip.findViewById(R.id.no_info_layout).getVisibility());
		assertTrue(text(tip, R.id.no_data_tip).startsWith("你目前还不是平台认证的猎头用户"));
	}
}
