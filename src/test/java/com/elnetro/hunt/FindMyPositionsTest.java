package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.find.LietouquanPositionActivity;
import com.elnetro.hunt.activity.find.LietouquanPositionDetailActivity;
import com.elnetro.hunt.activity.find.PublishPositionActivity;
import com.elnetro.hunt.activity.my.MyActivity;
import com.elnetro.hunt.activity.my.MyPositionActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.server.HuntServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Me → my positions: the user's published positions, opened, edited and closed. */
@RunWith(RobolectricTestRunner.class)
public class FindMyPositionsTest {

	private HuntServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		AppTestSupport.logIn(server, "13800000001", "王猎头");
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		server.stop();
	}

	@Test
	public void myPositionsOpenEditAndClose() throws Exception {
		String snsid = HuntApplication.getInstance().getSnsid();
		server.approveHunter(snsid);
		HuntApplication.getInstance().sharedPreferences.edit().putString("userJson", server.userJson(snsid)).commit();
		HuntApplication.getInstance().resetUser();
		String me = HuntApplication.getInstance().getUser_2().getId();
		// 我发布过两个职位
		JsonObject first = server.positions.get(0).deepCopy();
		first.addProperty("positionid", "1000");
		first.addProperty("user_id", me);
		first.addProperty("name", "安卓工程师");
		JsonObject second = first.deepCopy();
		second.addProperty("positionid", "1001");
		second.addProperty("name", "测试工程师");
		server.positions.add(first);
		server.positions.add(second);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		MyActivity my = (MyActivity) home.getCurrentActivity();
		my.findViewById(R.id.ll_my_position).performClick();
		final MyPositionActivity mine = FindTest.next(my, MyPositionActivity.class);
		AppTestSupport.waitFor(() -> FindTest.rows(mine, R.id.aplv_my_position_list).size() == 2);
		assertEquals("测试工程师", FindTest.<Position>rows(mine, R.id.aplv_my_position_list).get(0).getName());

		// 点开：职位详情
		ListView list = (ListView) mine.findViewById(R.id.aplv_my_position_list);
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(LietouquanPositionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("intentPositionId"));

		// 长按 → 编辑：发布页带着这个职位
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent asked = shadowOf(mine).getNextStartedActivity();
		final PublishPositionActivity publish = Robolectric.buildActivity(PublishPositionActivity.class, asked).setup().get();
		EditText name = (EditText) publish.findViewById(R.id.et_publish_position_position);
		assertEquals("测试工程师", name.getText().toString());
		assertFalse(publish.findViewById(R.id.et_publish_position_company).isEnabled());
		name.setText("测试主管");
		publish.findViewById(R.id.btn_publish_position_submit).performClick();
		AppTestSupport.waitFor(() -> publish.isFinishing());
		assertEquals("测试主管", second.get("name").getAsString());
		assertEquals("20001", second.get("monthly_salary_max").getAsString());
		shadowOf(mine).receiveResult(asked, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		AppTestSupport.waitFor(() -> "测试主管".equals(FindTest.<Position>rows(mine, R.id.aplv_my_position_list).get(0).getName()));

		// 长按 → 删除：关闭职位，我的列表和猎头职位列表都不再有它
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppTestSupport.waitFor(() -> FindTest.rows(mine, R.id.aplv_my_position_list).size() == 1);
		assertEquals("1", second.get("is_off").getAsString());
		final LietouquanPositionActivity find = Robolectric.buildActivity(LietouquanPositionActivity.class).setup().get();
		AppTestSupport.waitFor(() -> FindTest.rows(find, R.id.aplv_lietouquan_position_list).size() == 4);
		for (Object row : FindTest.rows(find, R.id.aplv_lietouquan_position_list))
			assertFalse("测试主管".equals(((Position) row).getName()));
	}
}
