package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.MainActivity;
import com.elnetro.hunt.activity.account.EditUserInfoActivity;
import com.elnetro.hunt.activity.account.LoginActivity;
import com.elnetro.hunt.activity.account.MobileResumeDownloadActivity;
import com.elnetro.hunt.activity.account.Register1Activity;
import com.elnetro.hunt.activity.account.Register2Activity;
import com.elnetro.hunt.activity.account.SelectCityActivity;
import com.elnetro.hunt.activity.account.SelectExpertIndustryActivity;
import com.elnetro.hunt.activity.account.SelectPositionActivity;
import com.elnetro.hunt.activity.account.WelcomeActivity;
import com.elnetro.hunt.activity.my.MyActivity;
import com.elnetro.hunt.activity.set.SetupActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.util.HttpHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The one version's account jobs, run through the app's own screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private HuntServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		server.stop();
	}

	/** Builds the screen that the given one started last. */
	static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
		AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void back(Activity child, Activity parent) throws Exception {
		AppTestSupport.waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void clickItem(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void pickYear(int year) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, 0, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Register1: asks for the code the server sends to this mobile, types it and goes on. */
	static void enterCode(HuntServer server, Register1Activity register1, String mobile) throws Exception {
		type(register1, R.id.et_register1_phone, mobile);
		click(register1, R.id.btn_register1_send_again);
		AppTestSupport.waitFor(() -> server.lastCode(mobile) != null);
		type(register1, R.id.et_register1_verification_code, server.lastCode(mobile));
		click(register1, R.id.btn_register1_commit);
	}

	@Test
	public void registerFromWelcomeToHome() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		click(welcome, R.id.btn_welcome_register);
		Register1Activity register1 = opened(welcome, Register1Activity.class);
		enterCode(server, register1, "13900000001");
		Register2Activity register2 = opened(register1, Register2Activity.class);
		type(register2, R.id.et_register2_password1, "secret1");
		type(register2, R.id.et_register2_password2, "secret1");
		click(register2, R.id.btn_register2_commit);

		EditUserInfoActivity edit = opened(register2, EditUserInfoActivity.class);
		type(edit, R.id.et_add_user_info_name, "张猎头");
		click(edit, R.id.ll_add_user_info_gender);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(edit, R.id.ll_add_user_info_age);
		pickYear(1988);
		click(edit, R.id.ll_add_user_info_city);
		SelectCityActivity city = opened(edit, SelectCityActivity.class);
		// 城市按首字母分组后显示字母栏
		AppTestSupport.waitFor(() -> city.findViewById(R.id.ll_select_city_zimu_nav_wrapper).getVisibility() == android.view.View.VISIBLE);
		type(city, R.id.searchEdit, "shanghai");
		clickItem(city, R.id.lv_select_city, 0);
		back(city, edit);
		type(edit, R.id.et_add_user_info_company, "蓝海公司");
		click(edit, R.id.ll_add_user_info_position);
		SelectPositionActivity position = opened(edit, SelectPositionActivity.class);
		clickItem(position, R.id.lv_select_position, 2);
		back(position, edit);
		click(edit, R.id.ll_add_user_info_workyear);
		pickYear(2012);
		assertEquals("上海", ((TextView) edit.findViewById(R.id.tv_add_user_info_city)).getText().toString());
		click(edit, R.id.btn_add_user_info_commit);

		SelectExpertIndustryActivity industry = opened(edit, SelectExpertIndustryActivity.class);
		clickItem(industry, R.id.lv_select_expert_industry_position, 0);
		click(industry, R.id.tv_title_right);
		back(industry, edit);
		back(edit, register2);
		back(register2, register1);
		back(register1, welcome);
		assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		JSONObject user = new JSONObject(HuntApplication.getInstance().sharedPreferences.getString("userJson", null));
		assertEquals("13900000001", user.getString("mobile"));
		assertEquals("张猎头", user.getString("name"));
		assertEquals("1", user.getString("gender"));
		assertEquals("上海", user.getString("cityname"));
		assertEquals("猎头顾问", user.getString("positionname"));
		assertEquals("2012", user.getString("workyear"));
		assertEquals("互联网-Java工程师", user.getJSONObject("hunter_info").getString("expert_industry_names"));
		assertTrue(!"0".equals(user.getString("resume_id")));
		assertEquals(user.toString(), new JSONObject(server.userJson(HuntApplication.getInstance().getSnsid())).toString());
	}

	static LoginActivity logIn(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phone, mobile);
		type(login, R.id.et_login_password, password);
		click(login, R.id.btn_login_commit);
		return login;
	}

	@Test
	public void loginRoutesHunterNonHunterAndIncompleteProfile() throws Exception {
		AppTestSupport.completeProfile(server.addUser("13900000002", "123456", "王猎头", true));
		server.addUser("13900000003", "123456", "求职者", false);
		server.addUser("13900000004", "123456", "新猎头", true);

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		click(welcome, R.id.btn_welcome_login);
		LoginActivity login = opened(welcome, LoginActivity.class);
		type(login, R.id.et_login_phone, "13900000002");
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.btn_login_commit);
		back(login, welcome);
		assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals("王猎头", HuntApplication.getInstance().getUser_2().getName());

		// 非猎头用户：提示去下载手机简历，不保存登录
		HuntApplication.getInstance().exitAccount();
		LoginActivity nonHunter = logIn("13900000003", "123456");
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		opened(nonHunter, MobileResumeDownloadActivity.class);
		assertTrue(!HuntApplication.getInstance().isLogin());

		// 资料不完整：去完善资料
		EditUserInfoActivity edit = opened(logIn("13900000004", "123456"), EditUserInfoActivity.class);
		assertEquals("新猎头", ((TextView) edit.findViewById(R.id.et_add_user_info_name)).getText().toString());
	}

	@Test
	public void refusedWrongCodeWrongPasswordEmptyField() throws Exception {
		server.addUser("13900000005", "123456", "王猎头", true);
		LoginActivity login = logIn("13900000005", "654321");
		AppTestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.et_login_password, "");
		click(login, R.id.btn_login_commit);
		assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
		assertTrue(!HuntApplication.getInstance().isLogin());

		Register1Activity register1 = Robolectric.buildActivity(Register1Activity.class,
				new Intent().putExtra(Register1Activity.INTENT_ACTION_TYPE, Register1Activity.ACTION_TYPE_REGISTER)).setup().get();
		type(register1, R.id.et_register1_phone, "13900000006");
		click(register1, R.id.btn_register1_send_again);
		AppTestSupport.waitFor(() -> server.lastCode("13900000006") != null);
		type(register1, R.id.et_register1_verification_code, "000000".equals(server.lastCode("13900000006")) ? "111111" : "000000");
		click(register1, R.id.btn_register1_commit);
		AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(register1).getNextStartedActivity());
		type(register1, R.id.et_register1_verification_code, "");
		click(register1, R.id.btn_register1_commit);
		assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
		// 已注册的手机号不能再注册
		type(register1, R.id.et_register1_phone, "13900000005");
		click(register1, R.id.btn_register1_send_again);
		AppTestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		// 忘记密码时验证码由服务器在重置密码时检查
		Register2Activity reset = Robolectric.buildActivity(Register2Activity.class, new Intent()
				.putExtra(Register2Activity.INTENT_ACTION_TYPE, Register2Activity.ACTION_TYPE_FORGET_PASSWORD)
				.putExtra(Register2Activity.INTENT_PHONE, "13900000005").putExtra(Register2Activity.INTENT_SECRET_CODE, "000000"))
				.setup().get();
		type(reset, R.id.et_register2_password1, "newpass");
		type(reset, R.id.et_register2_password2, "newpass");
		click(reset, R.id.btn_register2_commit);
		AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!reset.isFinishing());
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		AppTestSupport.completeProfile(server.addUser("13900000007", "123456", "王猎头", true));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_login_forget_password);
		Register1Activity register1 = opened(login, Register1Activity.class);
		enterCode(server, register1, "13900000007");
		Register2Activity register2 = opened(register1, Register2Activity.class);
		type(register2, R.id.et_register2_password1, "newpass");
		type(register2, R.id.et_register2_password2, "newpass");
		click(register2, R.id.btn_register2_commit);
		back(register2, register1);
		assertTrue(register1.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		logIn("13900000007", "123456");
		AppTestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		LoginActivity again = logIn("13900000007", "newpass");
		AppTestSupport.waitFor(again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}

	/** The Me tab of a logged-in user whose profile is complete. */
	MyActivity me(String mobile) throws Exception {
		AppTestSupport.logInRegistered(server, mobile, "王猎头");
		return Robolectric.buildActivity(MyActivity.class).setup().get();
	}

	@Test
	public void settingsPushFeedbackUpdateAndAbout() throws Exception {
		SetupActivity setup = opened(clickTitleRight(me("13900000008")), SetupActivity.class);
		CheckBox push = (CheckBox) setup.findViewById(R.id.check_box_resume);
		assertTrue(push.isChecked());
		push.performClick();
		AppTestSupport.waitFor(() -> "已关闭推送".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", server.pushStatus("13900000008"));

		clickText(setup, "意见反馈");
		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("很好用");
		feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject kept = new org.json.JSONArray(server.feedbacks()).getJSONObject(0);
		assertEquals("很好用", kept.getString("comment"));
		assertEquals("13900000008", kept.getString("mobile"));
		assertEquals(HuntApplication.getInstance().getVersion(), kept.getString("version"));
		assertTrue(!kept.getString("deviceid").equals(kept.getString("version")));

		clickText(setup, "检查更新");
		AppTestSupport.waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		server.publish(HuntApplication.getInstance().getVersionCode() + 1, "9.9", "修复了登录问题", "http://example.com/hunt.apk");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		clickText(setup, "检查更新");
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("发现新版本 9.9", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("修复了登录问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		clickText(setup, "关于");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void settingsChangePasswordThenLogOut() throws Exception {
		SetupActivity setup = opened(clickTitleRight(me("13900000009")), SetupActivity.class);
		clickText(setup, "修改密码");
		Register1Activity register1 = opened(setup, Register1Activity.class);
		enterCode(server, register1, "13900000009");
		Register2Activity register2 = opened(register1, Register2Activity.class);
		type(register2, R.id.et_register2_password1, "changed");
		type(register2, R.id.et_register2_password2, "changed");
		click(register2, R.id.btn_register2_commit);
		back(register2, register1);
		assertTrue(register1.isFinishing());
		assertEquals("changed", HuntApplication.getInstance().getPassword());
		Map<String, String> form = new HashMap<String, String>();
		form.put("mobile", "13900000009");
		form.put("password", "changed");
		assertEquals(0, new JSONObject(new HttpHelper().httpPost("http://203.0.113.10/v0/user/login", form)).getInt("code"));

		clickText(setup, "退出登录");
		assertTrue(!HuntApplication.getInstance().isLogin());
		assertEquals(null, HuntApplication.getInstance().getSnsid());
		MainActivity start = opened(setup, MainActivity.class);
		((android.support.v4.view.ViewPager) start.findViewById(R.id.vp)).setCurrentItem(3);
		click(start, R.id.btn_guide);
		opened(start, WelcomeActivity.class);
	}

	@Test
	public void rebindMobileShowsNewNumber() throws Exception {
		MyActivity my = me("13900000010");
		click(my, R.id.ll_my_phone);
		Register1Activity register1 = opened(my, Register1Activity.class);
		enterCode(server, register1, "13900000011");
		back(register1, my);
		assertEquals("13900000011", ((TextView) my.findViewById(R.id.tv_my_phone)).getText().toString());
		assertEquals("13900000011", new JSONObject(server.userJson(HuntApplication.getInstance().getSnsid())).getString("mobile"));
		assertEquals("13900000011", HuntApplication.getInstance().getUsername());
	}

	static Activity clickTitleRight(Activity activity) {
		click(activity, R.id.tv_title_right);
		return activity;
	}

	/** Clicks the view that shows this text. */
	static void clickText(Activity activity, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
