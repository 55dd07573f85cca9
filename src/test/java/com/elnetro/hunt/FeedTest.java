package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.lietouquan.LietouQuanTabActivity;
import com.elnetro.hunt.activity.lietouquan.adapter.LietouQuanAdapter;
import com.elnetro.hunt.activity.lietouquan.adapter.TucaoAdapter;
import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.util.HttpHelper;
import com.elsato.view.util.AbPullListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The 猎头圈 tab: the feed and 吐槽 lists, posting, detail, notifications, friends. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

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

	/** A request another user's app sends; returns data. */
	static JsonObject call(HuntServer server, String snsid, String path, String... keyValues) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("snsid", snsid);
		for (int i = 0; i < keyValues.length; i += 2)
			form.put(keyValues[i], keyValues[i + 1]);
		JsonObject answer = JsonParser.parseString(new HttpHelper().httpPost(server.url() + path, form)).getAsJsonObject();
		assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
		return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
	}

	/** The logged-in user's home screen on the 猎头圈 tab. */
	static LietouQuanTabActivity openTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		return (LietouQuanTabActivity) home.getCurrentActivity();
	}

	/** The list of a page of the tab whose adapter is of the given class. */
	static AbPullListView page(LietouQuanTabActivity tab, Class<?> adapterClass) {
		ViewPager pager = (ViewPager) tab.findViewById(R.id.page);
		// 页面在测量时才放进ViewPager
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		for (int i = 0; i < pager.getChildCount(); i++) {
			AbPullListView list = (AbPullListView) pager.getChildAt(i).findViewById(R.id.mListView);
			if (adapterClass.isInstance(adapter(list)))
				return list;
		}
		throw new AssertionError("no page with " + adapterClass);
	}

	static ListAdapter adapter(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Row i of a list as its adapter binds it. */
	static View row(ListView list, int i) {
		return adapter(list).getView(i, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listsShowPostsAndLikesCount() throws Exception {
		String other = server.addUser("13800000011", "123456", "张猎头", true);
		call(server, other, "/v0/feed/post", "content", "第一条动态");
		call(server, other, "/v0/feed/post", "content", "第二条动态");
		String feedId = call(server, other, "/v0/feed/list", "page", "1", "count", "10").getAsJsonArray("data")
				.get(0).getAsJsonObject().get("feed_id").getAsString();
		call(server, other, "/v0/tucao/post", "content", "匿名八卦");
		AppTestSupport.logIn(server, "13800000010", "王猎头");

		LietouQuanTabActivity tab = openTab();
		final AbPullListView feeds = page(tab, LietouQuanAdapter.class);
		AppTestSupport.waitFor(() -> adapter(feeds).getCount() == 2);
		assertEquals("第二条动态", text(row(feeds, 0), R.id.content));

		// 赞：屏幕和服务器上的数都变
		row(feeds, 0).findViewById(R.id.layout2).performClick();
		AppTestSupport.waitFor(() -> call(server, other, "/v0/feed/detail", "feed_id", feedId)
				.get("thumbup_count").getAsInt() == 1);
		assertEquals("1", text(row(feeds, 0), R.id.follow_count));
		// 再点取消赞
		row(feeds, 0).findViewById(R.id.layout2).performClick();
		AppTestSupport.waitFor(() -> call(server, other, "/v0/feed/detail", "feed_id", feedId)
				.get("thumbup_count").getAsInt() == 0);
		assertEquals("赞", text(row(feeds, 0), R.id.follow_count));

		// 下拉刷新拿到新帖
		call(server, other, "/v0/feed/post", "content", "第三条动态");
		feeds.updateRefresh();
		AppTestSupport.waitFor(() -> adapter(feeds).getCount() == 3);
		assertEquals("第三条动态", text(row(feeds, 0), R.id.content));

		// 吐槽页
		tab.findViewById(R.id.button2).performClick();
		final AbPullListView tucaos = page(tab, TucaoAdapter.class);
		AppTestSupport.waitFor(() -> adapter(tucaos).getCount() == 1);
		View tucaoRow = row(tucaos, 0);
		assertTrue(text(tucaoRow, R.id.content).contains("匿名八卦"));
		tucaoRow.findViewById(R.id.layout2).performClick();
		String tcId = call(server, other, "/v0/tucao/list", "page", "1", "count", "10").getAsJsonArray("tucao_list")
				.get(0).getAsJsonObject().get("tc_id").getAsString();
		AppTestSupport.waitFor(() -> call(server, other, "/v0/tucao/detail", "tc_id", tcId).getAsJsonObject("tucao")
				.get("thumbup_count").getAsInt() == 1);
		assertEquals(1, call(server, other, "/v0/tucao/detail", "tc_id", tcId).getAsJsonObject("tucao")
				.get("thumbup_count").getAsInt());
	}
}
