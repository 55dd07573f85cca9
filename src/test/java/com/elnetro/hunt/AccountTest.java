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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.account.EditUserInfoActivity;
import com.elnetro.hunt.activity.account.Register1Activity;
import com.elnetro.hunt.activity.account.Register2Activity;
import com.elnetro.hunt.activity.account.SelectCityActivity;
import com.elnetro.hunt.activity.account.SelectExpertIndustryActivity;
import com.elnetro.hunt.activity.account.SelectPositionActivity;
import com.elnetro.hunt.activity.account.WelcomeActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.server.HuntServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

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
		type(edit, R.id.et_add_user_info_company, "猎聘公司");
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
}
