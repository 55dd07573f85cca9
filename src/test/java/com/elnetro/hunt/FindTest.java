package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.account.SelectCityActivity;
import com.elnetro.hunt.activity.account.SelectExpertIndustryActivity;
import com.elnetro.hunt.activity.account.SelectPositionActivity;
import com.elnetro.hunt.activity.find.EditSkillActivity;
import com.elnetro.hunt.activity.find.FindActivity;
import com.elnetro.hunt.activity.find.FindPeopleActivity;
import com.elnetro.hunt.activity.find.HunterVerifyActivity;
import com.elnetro.hunt.activity.find.HunterVerifyActivity2;
import com.elnetro.hunt.activity.find.LietouquanPositionActivity;
import com.elnetro.hunt.activity.find.LietouquanPositionDetailActivity;
import com.elnetro.hunt.activity.find.PublishPositionActivity;
import com.elnetro.hunt.activity.msg.ChatActivity;
import com.elnetro.hunt.activity.my.MyPositionActivity;
import com.elnetro.hunt.activity.my.UserDetailActivity;
import com.elnetro.hunt.activity.find.RRLTPositionActivity;
import com.elnetro.hunt.activity.find.SearchKeywordActivity;
import com.elnetro.hunt.activity.find.SelectEducationalActivity;
import com.elnetro.hunt.activity.find.SelectLevelActivity;
import com.elnetro.hunt.activity.find.SelectSalaryActivity;
import com.elnetro.hunt.activity.find.SelectWorkyearActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.entity.Resume;
import com.elnetro.hunt.server.HuntServer;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Find tab's jobs, each from the home screen as a user runs it, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

	private HuntServer server;
	private String snsid;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		AppTestSupport.logIn(server, "13800000001", "王猎头");
		snsid = HuntApplication.getInstance().getSnsid();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		server.stop();
	}

	/** The Find tab of a fresh home screen. */
	static FindActivity findTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		return (FindActivity) home.getCurrentActivity();
	}

	/** Builds the activity that the given one (or its tab host) started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null && from.getParent() != null)
			intent = shadowOf(from.getParent()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The rows a pull list shows (without its header and footer). */
	@SuppressWarnings("unchecked")
	static <T> List<T> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		List<T> rows = new ArrayList<T>();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++)
			rows.add((T) adapter.getWrappedAdapter().getItem(i));
		return rows;
	}

	/** Picks the entry named so in a filter list. */
	static void pick(Activity activity, int listId, String name) {
		ListView list = (ListView) activity.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(nameOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no " + name);
	}

	private static String nameOf(Object item) {
		if (item instanceof String)
			return (String) item;
		try {
			Object name = item.getClass().getMethod(item instanceof com.elnetro.hunt.entity.City ? "getCityName" : "getName").invoke(item);
			return String.valueOf(name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A text of a row as the list's adapter draws it. */
	static String rowText(Activity activity, int listId, int row, int textId) {
		ListView list = (ListView) activity.findViewById(listId);
		View view = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(textId)).getText().toString();
	}

	@Test
	public void hunterPositionsPageOnAndFilter() throws Exception {
		// 再加 21 个猎头职位，列表要翻页
		synchronized (server) {
			JsonObject seed = server.positions.get(0);
			for (int i = 0; i < 21; i++) {
				JsonObject copy = seed.deepCopy();
				copy.addProperty("positionid", String.valueOf(1000 + i));
				server.positions.add(copy);
			}
		}
		FindActivity find = findTab();
		find.findViewById(R.id.ll_find_lietouquan_position).performClick();
		final LietouquanPositionActivity list = next(find, LietouquanPositionActivity.class);
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 20);
		((com.elsato.view.util.AbPullListView) list.findViewById(R.id.aplv_lietouquan_position_list)).getFooterView().performClick();
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 24);

		// 城市：上海 → 只剩上海的产品经理
		list.findViewById(R.id.ll_lietouquan_position_city).performClick();
		pick(list, R.id.lv_lietouquan_position_city, "上海");
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 1);
		Position row = FindTest.<Position>rows(list, R.id.aplv_lietouquan_position_list).get(0);
		assertEquals("产品经理", row.getName());
		assertEquals("周明", row.getHunterName());
		assertEquals("上海", ((TextView) list.findViewById(R.id.tv_lietouquan_position_city)).getText().toString());
		// 换回不限：又有一整页，还能往下翻
		list.findViewById(R.id.ll_lietouquan_position_city).performClick();
		pick(list, R.id.lv_lietouquan_position_city, "不限");
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 20);
		assertEquals(1, ((ListView) list.findViewById(R.id.aplv_lietouquan_position_list)).getFooterViewsCount());
	}

	@Test
	public void rewardPositionsShowRewardAndFilter() throws Exception {
		FindActivity find = findTab();
		find.findViewById(R.id.ll_find_rrlt_position).performClick();
		final RRLTPositionActivity list = next(find, RRLTPositionActivity.class);
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 3);
		// 最新的在前：投资经理 8000元，医药代表 20%，技术总监 50000元
		assertEquals("佣金：8000元", rowText(list, R.id.aplv_lietouquan_position_list, 0, R.id.common_info_card_text3));
		assertEquals("佣金：20%", rowText(list, R.id.aplv_lietouquan_position_list, 1, R.id.common_info_card_text3));

		list.findViewById(R.id.ll_lietouquan_position_reward).performClick();
		pick(list, R.id.lv_lietouquan_position_reward, "5000~10000");
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 1);
		assertEquals("投资经理", FindTest.<Position>rows(list, R.id.aplv_lietouquan_position_list).get(0).getName());
	}

	@Test
	public void keywordChosenFromSuggestionsNarrowsTheList() throws Exception {
		final LietouquanPositionActivity list = Robolectric.buildActivity(LietouquanPositionActivity.class).setup().get();
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 3);
		list.findViewById(R.id.ll_lietouquan_position_serarch_warpper).performClick();
		Intent asked = shadowOf(list).getNextStartedActivity();
		final SearchKeywordActivity search = Robolectric.buildActivity(SearchKeywordActivity.class, asked).setup().get();
		final EditText edit = (EditText) search.findViewById(R.id.edit);
		final ListView suggestions = (ListView) search.findViewById(R.id.mListView2);
		// 关键词从服务器取回之后，输入才有提示
		AppTestSupport.waitFor(() -> {
			edit.setText("java");
			return suggestions.getAdapter().getCount() == 1;
		});
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		suggestions.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());

		Intent result = shadowOf(search).getResultIntent();
		assertEquals("Java工程师", result.getStringExtra(SearchKeywordActivity.INTENT_KEYWORD));
		shadowOf(list).receiveResult(asked, Activity.RESULT_OK, result);
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 1);
		assertEquals("Java工程师", FindTest.<Position>rows(list, R.id.aplv_lietouquan_position_list).get(0).getName());
		assertEquals("Java工程师", ((TextView) list.findViewById(R.id.tv_lietouquan_position_keyword)).getText().toString());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void positionDetailOpensChatAndFavourites() throws Exception {
		final LietouquanPositionActivity list = Robolectric.buildActivity(LietouquanPositionActivity.class).setup().get();
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 3);
		ListView rows = (ListView) list.findViewById(R.id.aplv_lietouquan_position_list);
		rows.performItemClick(null, 1, 1);
		final LietouquanPositionDetailActivity detail = next(list, LietouquanPositionDetailActivity.class);
		AppTestSupport.waitFor(() -> "风控经理".equals(text(detail, R.id.common_info_card_text1)));
		assertEquals("30K~50K", text(detail, R.id.common_info_card_text2));
		assertEquals("金融-风控经理", text(detail, R.id.tv_lietouquan_position_detail_industry));
		assertEquals("周明", text(detail, R.id.tv_lietouquan_position_detail_publish_user_name));
		detail.findViewById(R.id.btn_lietouquan_position_detail_send_message).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("周明", chat.getStringExtra("name"));

		// 悬赏职位：收藏、取消收藏
		final JsonObject stored = server.positions.get(5);
		String id = stored.get("positionid").getAsString();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LietouquanPositionDetailActivity.class)
				.putExtra("intentPositionId", id).putExtra("intentType", "actionTypeRrlt");
		final LietouquanPositionDetailActivity reward = Robolectric.buildActivity(LietouquanPositionDetailActivity.class, intent).setup().get();
		final TextView favorite = (TextView) reward.findViewById(R.id.btn_lietouquan_position_detail_favorite);
		AppTestSupport.waitFor(() -> "收藏该职位".equals(favorite.getText().toString()));
		assertEquals("8000元", text(reward, R.id.tv_lietouquan_position_detail_reward));
		favorite.performClick();
		AppTestSupport.waitFor(() -> "取消收藏该职位".equals(favorite.getText().toString()));
		final String me = HuntApplication.getInstance().getUser_2().getId();
		assertTrue(stored.getAsJsonArray("fans").toString().contains("\"" + me + "\""));
		favorite.performClick();
		AppTestSupport.waitFor(() -> "收藏该职位".equals(favorite.getText().toString()));
		assertEquals(0, stored.getAsJsonArray("fans").size());
	}

	@Test
	public void findPeopleFiltersAndOpensTheirCard() throws Exception {
		server.addUser("13800000009", "123456", "李雷", false);
		FindActivity find = findTab();
		find.findViewById(R.id.ll_find_people).performClick();
		final FindPeopleActivity people = next(find, FindPeopleActivity.class);
		AppTestSupport.waitFor(() -> rows(people, R.id.aplv_lietouquan_position_list).size() == 2);
		people.findViewById(R.id.ll_lietouquan_position_city).performClick();
		pick(people, R.id.lv_lietouquan_position_city, "北京");
		AppTestSupport.waitFor(() -> rows(people, R.id.aplv_lietouquan_position_list).size() == 1);
		Resume found = FindTest.<Resume>rows(people, R.id.aplv_lietouquan_position_list).get(0);
		assertEquals("周明", found.getName());

		((ListView) people.findViewById(R.id.aplv_lietouquan_position_list)).performItemClick(null, 1, 1);
		final UserDetailActivity card = next(people, UserDetailActivity.class);
		assertEquals(found.getUserId(), card.getIntent().getStringExtra(UserDetailActivity.INTENT_USER_ID));
		AppTestSupport.waitFor(() -> withText(card.getWindow().getDecorView(), "周明") != null);
	}

	interface Step<T> {
		void run(T screen) throws Exception;
	}

	/** Opens a picker from a form's row, works it, and hands its answer back to the form. */
	static <T extends Activity> void choose(Activity form, int rowId, Class<T> picker, Step<T> step) throws Exception {
		form.findViewById(rowId).performClick();
		Intent asked = shadowOf(form).getNextStartedActivity();
		assertEquals(picker.getName(), asked.getComponent().getClassName());
		T screen = Robolectric.buildActivity(picker, asked).setup().get();
		step.run(screen);
		assertTrue(screen.isFinishing());
		shadowOf(form).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Waits for a filled list, then picks the entry named so. */
	static void pickLoaded(final Activity activity, final int listId, String name) throws Exception {
		AppTestSupport.waitFor(() -> ((ListView) activity.findViewById(listId)).getAdapter().getCount() > 0);
		pick(activity, listId, name);
	}

	/** The view that shows this text, under root. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Saves the server's user object as the app's userJson, as UserInfoTask does. */
	void refreshUser() {
		HuntApplication.getInstance().sharedPreferences.edit().putString("userJson", server.userJson(snsid)).commit();
		HuntApplication.getInstance().resetUser();
	}

	@Test
	public void verifiedHunterPublishesAPosition() throws Exception {
		server.approveHunter(snsid);
		refreshUser();
		FindActivity find = findTab();
		find.findViewById(R.id.ll_find_publish).performClick();
		final PublishPositionActivity publish = next(find, PublishPositionActivity.class);
		choose(publish, R.id.ll_publish_position_city, SelectCityActivity.class, city -> {
			final android.widget.ExpandableListView all = (android.widget.ExpandableListView) city.findViewById(R.id.elv_select_city);
			AppTestSupport.waitFor(() -> all.getExpandableListAdapter() != null && all.getExpandableListAdapter().getGroupCount() > 0);
			// 在字母条的最下沿按下：不出错
			View strip = city.findViewById(R.id.ll_select_city_zimu_nav_wrapper);
			strip.layout(0, 0, 20, 280);
			strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 279, 0));
			((EditText) city.findViewById(R.id.searchEdit)).setText("上海");
			pickLoaded(city, R.id.lv_select_city, "上海");
		});
		((EditText) publish.findViewById(R.id.et_publish_position_company)).setText("蓝海科技");
		((EditText) publish.findViewById(R.id.et_publish_position_position)).setText("安卓工程师");
		choose(publish, R.id.ll_publish_position_industry, SelectExpertIndustryActivity.class, industry -> {
			pickLoaded(industry, R.id.lv_select_expert_industry_industry, "互联网");
			pick(industry, R.id.lv_select_expert_industry_position, "Java工程师");
		});
		choose(publish, R.id.ll_publish_position_level, SelectLevelActivity.class, s -> pickLoaded(s, R.id.lv_select_level, "高级"));
		choose(publish, R.id.ll_publish_position_salary, SelectSalaryActivity.class, s -> pickLoaded(s, R.id.lv_select_salary, "20K~30K"));
		choose(publish, R.id.ll_publish_position_workyear, SelectWorkyearActivity.class, s -> pickLoaded(s, R.id.lv_select_workyear, "五年以上"));
		choose(publish, R.id.ll_publish_position_educational, SelectEducationalActivity.class, s -> pickLoaded(s, R.id.lv_select_educational, "本科"));
		// 技能：按职能推荐（Java工程师 的技能来自已有职位）
		choose(publish, R.id.ll_publish_position_skill, EditSkillActivity.class, skill -> {
			final View labels = skill.findViewById(R.id.ll_edit_skill_wrapper);
			AppTestSupport.waitFor(() -> withText(labels, "Spring") != null);
			((View) withText(labels, "Java").getParent()).performClick();
			((View) withText(labels, "Spring").getParent()).performClick();
			skill.findViewById(R.id.tv_title_right).performClick();
		});
		assertEquals("Java,Spring", text(publish, R.id.tv_publish_position_skill));
		((EditText) publish.findViewById(R.id.et_publish_position_description)).setText("负责安卓客户端");
		publish.findViewById(R.id.btn_publish_position_submit).performClick();
		AppTestSupport.waitFor(() -> publish.isFinishing());

		JsonObject stored = server.positions.get(server.positions.size() - 1);
		assertEquals("安卓工程师", stored.get("name").getAsString());
		assertEquals("上海", stored.get("city_name").getAsString());
		assertEquals("互联网-Java工程师", stored.get("industry_name").getAsString());
		assertEquals("20000", stored.get("monthly_salary_min").getAsString());
		assertEquals(HuntApplication.getInstance().getUser_2().getId(), stored.get("user_id").getAsString());
		// 猎头职位列表最前面就是它
		final LietouquanPositionActivity list = Robolectric.buildActivity(LietouquanPositionActivity.class).setup().get();
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 4);
		assertEquals("安卓工程师", FindTest.<Position>rows(list, R.id.aplv_lietouquan_position_list).get(0).getName());
		// 发布页选过薪酬，列表的薪水筛选仍有不限，选它清掉筛选
		list.findViewById(R.id.ll_lietouquan_position_salary).performClick();
		pick(list, R.id.lv_lietouquan_position_salary, "30K~50K");
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 1);
		list.findViewById(R.id.ll_lietouquan_position_salary).performClick();
		pick(list, R.id.lv_lietouquan_position_salary, "不限");
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 4);
		assertEquals("薪水", text(list, R.id.tv_lietouquan_position_salary));
		// 我的职位里也有它
		final MyPositionActivity mine = Robolectric.buildActivity(MyPositionActivity.class).setup().get();
		AppTestSupport.waitFor(() -> rows(mine, R.id.aplv_my_position_list).size() == 1);
		assertEquals("安卓工程师", FindTest.<Position>rows(mine, R.id.aplv_my_position_list).get(0).getName());
	}

	@Test
	public void hunterVerificationIsSubmitted() throws Exception {
		FindActivity find = findTab();
		find.findViewById(R.id.ll_find_publish).performClick();
		// 未认证：提示框，前往认证
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final HunterVerifyActivity intro = next(find, HunterVerifyActivity.class);
		final TextView commit = (TextView) intro.findViewById(R.id.btn_hunter_verfiy_commit);
		AppTestSupport.waitFor(() -> intro.findViewById(R.id.btn_hunter_verfiy_commit).isEnabled());
		commit.performClick();
		Intent asked = shadowOf(intro).getNextStartedActivity();
		final HunterVerifyActivity2 form = Robolectric.buildActivity(HunterVerifyActivity2.class, asked).setup().get();
		((EditText) form.findViewById(R.id.company)).setText("明达咨询");
		choose(form, R.id.position, SelectPositionActivity.class, s -> pick(s, R.id.lv_select_position, "助理顾问"));
		choose(form, R.id.industry, SelectExpertIndustryActivity.class, industry -> {
			pickLoaded(industry, R.id.lv_select_expert_industry_industry, "金融");
			pick(industry, R.id.lv_select_expert_industry_position, "风控经理");
			industry.findViewById(R.id.tv_title_right).performClick();
		});
		withText(form.getWindow().getDecorView(), "提交认证").performClick();
		AppTestSupport.waitFor(() -> form.isFinishing());
		shadowOf(intro).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(intro.isFinishing());

		// 再次打开：服务器和 userJson 都是"已提交认证"
		final HunterVerifyActivity again = Robolectric.buildActivity(HunterVerifyActivity.class).setup().get();
		AppTestSupport.waitFor(() -> "你已提交认证".equals(text(again, R.id.btn_hunter_verfiy_commit)));
		assertTrue(!again.findViewById(R.id.btn_hunter_verfiy_commit).isEnabled());
		JSONObject hunter = new JSONObject(HuntApplication.getInstance().sharedPreferences.getString("userJson", null))
				.getJSONObject("hunter_info");
		assertEquals("2", hunter.getString("verify"));
		assertEquals("金融-风控经理", hunter.getString("expert_industry_names"));
		assertTrue(server.userJson(snsid).contains("\"h_title\":\"助理顾问\""));
	}

	@Test
	public void newMarksShowUntilPositionsAreListed() throws Exception {
		final FindActivity find = findTab();
		final View hunterNew = find.findViewById(R.id.iv_find_lietouquan_position_new);
		final View rewardNew = find.findViewById(R.id.iv_find_rrlt_position_new);
		AppTestSupport.waitFor(() -> hunterNew.getVisibility() == View.VISIBLE && rewardNew.getVisibility() == View.VISIBLE);

		find.findViewById(R.id.ll_find_lietouquan_position).performClick();
		assertEquals(View.GONE, hunterNew.getVisibility());
		final LietouquanPositionActivity list = next(find, LietouquanPositionActivity.class);
		AppTestSupport.waitFor(() -> rows(list, R.id.aplv_lietouquan_position_list).size() == 3);

		// 回到首页：猎头职位已看过，悬赏职位仍有新标记
		final FindActivity back = findTab();
		AppTestSupport.waitFor(() -> back.findViewById(R.id.iv_find_rrlt_position_new).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, back.findViewById(R.id.iv_find_lietouquan_position_new).getVisibility());

		// 别人又发了一个猎头职位
		synchronized (server) {
			JsonObject copy = server.positions.get(0).deepCopy();
			copy.addProperty("positionid", "1000");
			server.positions.add(copy);
		}
		final FindActivity later = findTab();
		AppTestSupport.waitFor(() -> later.findViewById(R.id.iv_find_lietouquan_position_new).getVisibility() == View.VISIBLE);
	}
}
