package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.account.Register1Activity;
import com.elnetro.hunt.activity.account.SelectExpertIndustryActivity;
import com.elnetro.hunt.activity.lietouquan.MyLietouActivity;
import com.elnetro.hunt.activity.lietouquan.MyTucaoActivity;
import com.elnetro.hunt.activity.my.EditEmailActivity;
import com.elnetro.hunt.activity.my.EditEnterpriseActivity;
import com.elnetro.hunt.activity.my.EditLinkedinActivity;
import com.elnetro.hunt.activity.my.EditQQActivity;
import com.elnetro.hunt.activity.my.EditResumeActivity;
import com.elnetro.hunt.activity.my.EditWechatActivity;
import com.elnetro.hunt.activity.my.MyActivity;
import com.elnetro.hunt.activity.my.MyPositionActivity;
import com.elnetro.hunt.activity.my.UserDetailActivity;
import com.elnetro.hunt.activity.set.SetupActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.util.HttpHelper;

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
				"北京", "currentcompany", "猎聘", "currentposition", "猎头顾问", "workyear", "2010", "mobile", "13800000011");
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

	@Test
	public void meShowsTheUserFromTheServerAndOpensEachEntry() throws Exception {
		// 登录后服务器上的资料变了：我的页面重新取用户信息
		createResume();
		final MyActivity my = openMe();
		AppTestSupport.waitFor(() -> "猎头顾问@猎聘".equals(text(my, R.id.common_info_card_text2)));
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
	}
}
