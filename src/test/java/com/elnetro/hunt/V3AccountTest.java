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
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.RewardRuleActivity;
import com.elnetro.hunt.ui.acount.BasicInfoActivity;
import com.elnetro.hunt.ui.acount.BindEmailActivity;
import com.elnetro.hunt.ui.acount.BindMobileActivity;
import com.elnetro.hunt.ui.acount.ChangePasswordActivity;
import com.elnetro.hunt.ui.acount.EmailGetPasswordActivity;
import com.elnetro.hunt.ui.acount.LoginActivity;
import com.elnetro.hunt.ui.acount.MobileGetPasswordActivity;
import com.elnetro.hunt.ui.acount.RegisterActivity;
import com.elnetro.hunt.ui.acount.RegisterSetp2Activity;
import com.elnetro.hunt.ui.resume.CityListActivity;
import com.elnetro.hunt.ui.resume.DegreeListActivity;
import com.elnetro.hunt.ui.resume.GenderListActivity;
import com.elnetro.hunt.ui.resume.IndustryListActivity;
import com.elnetro.hunt.ui.resume.PositionLevel3ListActivity;
import com.elnetro.hunt.ui.resume.PositionListActivity;
import com.elnetro.hunt.util.HttpHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Map;

/** The other version's account screens (ui.acount) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class V3AccountTest {

	private static final String API = "http://api.hunt.example/v3/";

	private HuntServer server;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hunt", Context.MODE_PRIVATE);
		// 一个新进程：未登录
		Constants.UserInfoStore.loadUserInfo(prefs);
		HomeActivity.needRefresh = false;
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		server.stop();
	}

	/** Registers a user on the server through this version's requests (code, verify, register). */
	static void newUser(HuntServer server, String mobile, String email, String name, String company, String position) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("mobile", mobile);
		form.put("type", "1");
		new HttpHelper().httpPost(API + "get_verifycode", form);
		form.put("code", server.lastCode(mobile));
		form.put("secret_code", new JSONObject(new HttpHelper().httpPost(API + "verify_activation_code", form))
				.getJSONObject("data").getString("secret_code"));
		form.put("password", "123456");
		form.put("email", email);
		form.put("name", name);
		form.put("company", company);
		form.put("positionname", position);
		new HttpHelper().httpPost(API + "register", form);
	}

	/** Clicks the button that shows this text. */
	static void clickText(Activity activity, String text) {
		assertTrue(clickText(activity.getWindow().getDecorView(), text));
	}

	private static boolean clickText(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			return view.performClick();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (clickText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	static LoginActivity logIn(String username, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.email, username);
		type(login, R.id.password, password);
		clickText(login, "登录");
		return login;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for a dialog other than the progress dialog and confirms it. */
	static AlertDialog confirm() throws Exception {
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void loginShowsTheUserOnTheMenuCard() throws Exception {
		newUser(server, "13800000011", "li@hunt.example", "李猎头", "蓝海咨询", "猎头顾问");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		controller.pause();

		LoginActivity login = logIn("li@hunt.example", "123456");
		AppTestSupport.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(Constants.is_login);
		assertTrue(prefs.getBoolean("is_login_v0", false));

		controller.resume();
		ListView menu = (ListView) controller.get().getSlidingMenu().findViewById(R.id.listview);
		View card = menu.getAdapter().getView(1, null, menu);
		assertEquals("李猎头", ((TextView) card.findViewById(R.id.name)).getText().toString());
		assertEquals("蓝海咨询", ((TextView) card.findViewById(R.id.company)).getText().toString());
		assertEquals("猎头顾问", ((TextView) card.findViewById(R.id.position)).getText().toString());
	}

	@Test
	public void loginRefusesAWrongPasswordAnEmptyFieldAndWeiboSignIn() throws Exception {
		newUser(server, "13800000012", "wang@hunt.example", "王猎头", "", "");
		LoginActivity login = logIn("13800000012", "654321");
		AppTestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!login.isFinishing());

		type(login, R.id.email, "");
		clickText(login, "登录");
		assertEquals("请输入账号", ((EditText) login.findViewById(R.id.email)).getError().toString());

		// 微博登录走 ShareSDK 的替身：授权失败
		clickText(login, "新浪微博登录");
		AppTestSupport.waitFor(() -> "SinaWeibo caught error at ACTION_USER_INFOR".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!Constants.is_login);
	}

	@Test
	public void registerWithCodeAndProfileLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.rightButton);
		RegisterActivity register = opened(login, RegisterActivity.class);

		// 服务协议
		click(register, R.id.fuwuxieyi);
		RewardRuleActivity rule = opened(register, RewardRuleActivity.class);
		assertEquals(1, rule.getIntent().getIntExtra("type", 0));
		AppTestSupport.waitFor(() -> text(rule, R.id.title).equals("服务协议"));

		type(register, R.id.mobile, "13800000013");
		click(register, R.id.getVerifyCodeButton);
		AppTestSupport.waitFor(() -> server.lastCode("13800000013") != null);
		type(register, R.id.verifycode, server.lastCode("13800000013"));
		click(register, R.id.rightButton);

		RegisterSetp2Activity step2 = opened(register, RegisterSetp2Activity.class);
		type(step2, R.id.name, "赵猎头");
		type(step2, R.id.password, "secret1");
		type(step2, R.id.email, "zhao@hunt.example");
		type(step2, R.id.company, "金桥软件");
		pickCity(step2, "shanghai");
		click(step2, R.id.industry);
		IndustryListActivity industry = opened(step2, IndustryListActivity.class);
		AppTestSupport.waitFor(() -> ((ListView) industry.findViewById(R.id.listview)).getAdapter() != null);
		clickItem(industry, R.id.listview, 0);
		back(industry, step2);
		pickPosition(step2, 1);
		assertEquals("上海", text(step2, R.id.city));
		assertEquals("互联网", text(step2, R.id.industry));
		assertEquals("Java架构师", text(step2, R.id.position));
		click(step2, R.id.rightButton);

		back(step2, register);
		back(register, login);
		assertTrue(login.isFinishing());
		assertTrue(Constants.is_login);
		assertEquals("赵猎头", Constants.UserInfo.name);
		assertEquals("secret1", Constants.UserInfo.password);
		LoginActivity again = logIn("zhao@hunt.example", "secret1");
		AppTestSupport.waitFor(again::isFinishing);
		assertEquals("金桥软件", prefs.getString("company", null));
		assertEquals("上海", prefs.getString("cityname", null));
		assertEquals("互联网", prefs.getString("industryname", null));
		assertEquals("Java架构师", prefs.getString("positionname", null));
		assertEquals(1102, prefs.getInt("positionid", 0));
	}
	/** Logs in through the login screen and waits for it to close. */
	static void loggedIn(String username, String password) throws Exception {
		LoginActivity login = logIn(username, password);
		AppTestSupport.waitFor(login::isFinishing);
	}

	/** Opens the link of the last mail sent to this address, as the user's browser would, with the page's fields. */
	private void followMailLink(String email, String... fields) throws Exception {
		Matcher link = Pattern.compile("http\\S+").matcher(server.v3account.lastMail(email));
		assertTrue(link.find());
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2)
			form.put(fields[i], fields[i + 1]);
		assertEquals(0, new JSONObject(new HttpHelper().httpPost(link.group(), form)).getInt("code"));
	}

	@Test
	public void recoverThePasswordByMobileAndByEmail() throws Exception {
		newUser(server, "13800000014", "sun@hunt.example", "孙猎头", "", "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		clickText(login, "忘记密码");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		MobileGetPasswordActivity mobile = opened(login, MobileGetPasswordActivity.class);
		type(mobile, R.id.mobile, "13800000014");
		click(mobile, R.id.getVerifyCodeButton);
		AppTestSupport.waitFor(() -> server.lastCode("13800000014") != null);
		type(mobile, R.id.verifycode, server.lastCode("13800000014"));
		type(mobile, R.id.password, "newpass1");
		type(mobile, R.id.repassword, "newpass1");
		click(mobile, R.id.rightButton);
		assertEquals("您的新密码已生效！", shadowOf(confirm()).getMessage().toString());
		AppTestSupport.waitFor(mobile::isFinishing);
		loggedIn("13800000014", "newpass1");

		// 邮箱：服务器发出带链接的邮件，在链接的网页上设置新密码
		clickText(login, "忘记密码");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		EmailGetPasswordActivity email = opened(login, EmailGetPasswordActivity.class);
		type(email, R.id.email, "sun@hunt.example");
		click(email, R.id.rightButton);
		assertEquals("请求成功，请登录邮箱重置密码", shadowOf(confirm()).getMessage().toString());
		followMailLink("sun@hunt.example", "password", "mailpass1");
		loggedIn("sun@hunt.example", "mailpass1");
	}

	@Test
	public void bindEmailAndMobile() throws Exception {
		newUser(server, "13800000015", "", "周猎头", "", "");
		loggedIn("13800000015", "123456");
		BindEmailActivity bindEmail = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
		assertEquals("绑定邮箱地址", text(bindEmail, R.id.title));
		type(bindEmail, R.id.email, "zhou@hunt.example");
		click(bindEmail, R.id.rightButton);
		confirm();
		followMailLink("zhou@hunt.example");
		// 邮箱验证后可以用它登录，它显示为已绑定
		loggedIn("zhou@hunt.example", "123456");
		assertEquals(1, Constants.UserInfo.email_binded);
		assertEquals("更改邮箱地址", text(Robolectric.buildActivity(BindEmailActivity.class).setup().get(), R.id.title));

		BindMobileActivity bindMobile = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
		assertEquals("当前手机号码：13800000015", text(bindMobile, R.id.bind_mobile));
		type(bindMobile, R.id.mobile, "13800000016");
		click(bindMobile, R.id.getVerifyCodeButton);
		AppTestSupport.waitFor(() -> server.lastCode("13800000016") != null);
		type(bindMobile, R.id.verifycode, server.lastCode("13800000016"));
		click(bindMobile, R.id.rightButton);
		AppTestSupport.waitFor(bindMobile::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000016", prefs.getString("mobile", null));
		loggedIn("13800000016", "123456");
		assertEquals(1, prefs.getInt("mobile_binded", 0));
	}

	/** 城市选择页：按拼音搜出城市，选第一个 */
	static void pickCity(Activity form, String pinyin) throws Exception {
		click(form, R.id.city);
		CityListActivity city = opened(form, CityListActivity.class);
		AppTestSupport.waitFor(() -> ((ExpandableListView) city.findViewById(R.id.expandbleList)).getExpandableListAdapter() != null);
		type(city, R.id.searchEdit, pinyin);
		clickItem(city, R.id.listview, 0);
		back(city, form);
	}

	/** 职位选择页：第一个行业下的第二个职能，再在第三级里选第 row 行 */
	static void pickPosition(Activity form, int row) throws Exception {
		click(form, R.id.position);
		PositionListActivity position = opened(form, PositionListActivity.class);
		ExpandableListView groups = (ExpandableListView) position.findViewById(R.id.expandbleList);
		AppTestSupport.waitFor(() -> groups.getExpandableListAdapter() != null);
		groups.expandGroup(0);
		groups.performItemClick(null, 1, 0);
		PositionLevel3ListActivity level3 = opened(position, PositionLevel3ListActivity.class);
		AppTestSupport.waitFor(() -> ((ListView) level3.findViewById(R.id.listview)).getAdapter() != null);
		clickItem(level3, R.id.listview, row);
		back(level3, position);
		back(position, form);
	}

	@Test
	public void basicInfoIsSavedAndShowsAgain() throws Exception {
		newUser(server, "13800000017", "wu@hunt.example", "吴猎头", "蓝海咨询", "猎头顾问");
		loggedIn("13800000017", "123456");
		BasicInfoActivity info = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
		assertEquals("吴猎头", text(info, R.id.name));
		assertTrue(!info.findViewById(R.id.mobile).isEnabled());
		type(info, R.id.name, "吴总");
		type(info, R.id.company, "远景制造");
		click(info, R.id.gender);
		GenderListActivity gender = opened(info, GenderListActivity.class);
		clickItem(gender, R.id.listview, 0);
		back(gender, info);
		pickCity(info, "beijing");
		click(info, R.id.edulevel);
		DegreeListActivity degree = opened(info, DegreeListActivity.class);
		AppTestSupport.waitFor(() -> ((ListView) degree.findViewById(R.id.listview)).getAdapter() != null);
		clickItem(degree, R.id.listview, 1);
		back(degree, info);
		click(info, R.id.birth);
		pickYear(1990);
		click(info, R.id.rightLayout);
		AppTestSupport.waitFor(info::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

		// 重新登录：服务器保存的资料再次显示，菜单的名片也是新的
		loggedIn("13800000017", "123456");
		BasicInfoActivity again = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
		assertEquals("吴总", text(again, R.id.name));
		assertEquals("远景制造", text(again, R.id.company));
		assertEquals("女", text(again, R.id.gender));
		assertEquals("北京", text(again, R.id.city));
		assertEquals("本科", text(again, R.id.edulevel));
		assertEquals("1990年1月1日", text(again, R.id.birth));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.getSlidingMenu().findViewById(R.id.listview);
		View card = menu.getAdapter().getView(1, null, menu);
		assertEquals("吴总", ((TextView) card.findViewById(R.id.name)).getText().toString());
		assertEquals("远景制造", ((TextView) card.findViewById(R.id.company)).getText().toString());
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		newUser(server, "13800000018", "", "郑猎头", "", "");
		loggedIn("13800000018", "123456");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(change, R.id.oldpassword, "000000");
		type(change, R.id.password, "changed1");
		type(change, R.id.repassword, "changed1");
		click(change, R.id.rightButton);
		AppTestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(change, R.id.oldpassword, "123456");
		click(change, R.id.rightButton);
		assertEquals("您的新密码已生效！", shadowOf(confirm()).getMessage().toString());
		assertEquals("changed1", prefs.getString("password", null));
		loggedIn("13800000018", "changed1");
	}
	@Test
	public void codesMobilesAndMailsAreCheckedByTheServer() throws Exception {
		newUser(server, "13800000019", "qian@hunt.example", "钱猎头", "", "");
		// 注册：已注册的手机号拿不到验证码，错的验证码不能进入下一步
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.mobile, "13800000019");
		click(register, R.id.getVerifyCodeButton);
		AppTestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.mobile, "13800000020");
		click(register, R.id.getVerifyCodeButton);
		AppTestSupport.waitFor(() -> "验证码已发送至手机".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.verifycode, "000000".equals(server.lastCode("13800000020")) ? "111111" : "000000");
		click(register, R.id.rightButton);
		AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(register).getNextStartedActivity());

		// 找回密码：未注册的手机号、错的验证码、未注册的邮箱
		MobileGetPasswordActivity mobile = Robolectric.buildActivity(MobileGetPasswordActivity.class).setup().get();
		type(mobile, R.id.mobile, "13800000021");
		click(mobile, R.id.getVerifyCodeButton);
		AppTestSupport.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		type(mobile, R.id.mobile, "13800000019");
		click(mobile, R.id.getVerifyCodeButton);
		AppTestSupport.waitFor(() -> server.lastCode("13800000019") != null);
		type(mobile, R.id.verifycode, "000000".equals(server.lastCode("13800000019")) ? "111111" : "000000");
		type(mobile, R.id.password, "newpass1");
		type(mobile, R.id.repassword, "newpass1");
		click(mobile, R.id.rightButton);
		AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		EmailGetPasswordActivity email = Robolectric.buildActivity(EmailGetPasswordActivity.class).setup().get();
		type(email, R.id.email, "nobody@hunt.example");
		click(email, R.id.rightButton);
		AppTestSupport.waitFor(() -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));

		// 换绑：别人的手机号拿不到验证码
		newUser(server, "13800000022", "", "冯猎头", "", "");
		loggedIn("13800000022", "123456");
		BindMobileActivity bindMobile = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
		type(bindMobile, R.id.mobile, "13800000019");
		click(bindMobile, R.id.getVerifyCodeButton);
		AppTestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		loggedIn("13800000019", "123456");
	}
}
