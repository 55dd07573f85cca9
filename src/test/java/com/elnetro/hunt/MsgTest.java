package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.account.WelcomeActivity;
import com.elnetro.hunt.activity.find.HunterVerifyActivity;
import com.elnetro.hunt.activity.find.LietouquanPositionDetailActivity;
import com.elnetro.hunt.activity.lietouquan.FeedDetailActivity;
import com.elnetro.hunt.activity.msg.ChatActivity;
import com.elnetro.hunt.activity.msg.ContactListActivity;
import com.elnetro.hunt.activity.msg.MsgListActivity;
import com.elnetro.hunt.activity.msg.NewFriendActivity;
import com.elnetro.hunt.activity.msg.TaskWaitListActivity;
import com.elnetro.hunt.activity.my.EditLinkedinActivity;
import com.elnetro.hunt.activity.my.MyActivity;
import com.elnetro.hunt.activity.my.MyPositionActivity;
import com.elnetro.hunt.activity.my.UserDetailActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.server.HuntServer;
import com.elnetro.hunt.util.SdcardManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

/** The Messages tab: the app's user (王猎头) against a second user (李猎头) who acts through the server's routes. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {

	private HuntServer server;
	private String me;
	private String other;
	private String otherSnsid;
	private ActivityController<HomeActivity> home;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		// 前台标志是静态的，上一个测试留下的界面不算
		MsgListActivity.isCurrentView = false;
		ChatActivity.isCurrentView = false;
		AppTestSupport.logIn(server, "13800000001", "王猎头");
		me = HuntApplication.getInstance().getUser_2().getId();
		otherSnsid = server.addUser("13800000002", "123456", "李猎头", true);
		other = post(otherSnsid, "/v0/user/detail").getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsString();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		server.stop();
	}

	@Test
	public void acceptingAFriendRequestMakesBothFriendsIgnoringDropsIt() throws Exception {
		String thirdSnsid = server.addUser("13800000003", "123456", "赵猎头", true);
		assertEquals(0, post(thirdSnsid, "/v0/roster/apply", "to_uid", me).get("code").getAsInt());
		assertEquals(0, post(otherSnsid, "/v0/roster/apply", "to_uid", me).get("code").getAsInt());
		final MsgListActivity list = openMessages();
		AppTestSupport.waitFor(() -> "2".equals(text(list, R.id.msg_count2)));
		assertEquals("有新的好友请求", text(list, R.id.text2));

		((View) list.findViewById(R.id.text2).getParent().getParent()).performClick();
		home.pause();
		final NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class, nextStarted()).setup().get();
		final ListView rows = (ListView) requests.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> rows.getAdapter().getCount() == 2 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		// 长按赵猎头的请求忽略：行没了，不提示已添加，也没成好友
		assertEquals("赵猎头", ((TextView) row(rows, 1).findViewById(R.id.name)).getText().toString());
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 1), rows.getHeaderViewsCount() + 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppTestSupport.waitFor(() -> rows.getAdapter().getCount() == 1 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(0, post(thirdSnsid, "/v0/roster/list", "page", "1", "count", "20").getAsJsonArray("data").size());
		View row = row(rows, 0);
		assertEquals("李猎头", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.add_button).performClick();
		AppTestSupport.waitFor(requests::isFinishing);
		assertEquals("已添加到我的好友", ShadowToast.getTextOfLatestToast());

		// 双方互为好友，请求数归零
		assertEquals(me, post(otherSnsid, "/v0/roster/list", "page", "1", "count", "20").getAsJsonArray("data")
				.get(0).getAsJsonObject().get("roster_user_id").getAsString());
		assertEquals(3003, post(otherSnsid, "/v0/roster/apply", "to_uid", me).get("code").getAsInt());
		home.pause().resume();
		AppTestSupport.waitFor(() -> list.findViewById(R.id.msg_count2).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void friendsAreGroupedByPinyinAndTheSideBarJumps() throws Exception {
		befriend(otherSnsid);
		befriend(server.addUser("13800000003", "123456", "张经理", true));
		String liu = befriend(server.addUser("13800000004", "123456", "刘总", true));
		MsgListActivity list = openMessages();
		list.findViewById(R.id.tv_title_right).performClick();
		home.pause();
		ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class, nextStarted()).setup().get();
		final ListView rows = (ListView) contacts.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		// 李、刘在 L 组，张在 Z 组
		assertEquals("L", ((TextView) row(rows, 0).findViewById(R.id.header)).getText().toString());
		assertEquals(View.GONE, row(rows, 1).findViewById(R.id.header).getVisibility());
		assertEquals("张经理", ((TextView) row(rows, 2).findViewById(R.id.name)).getText().toString());
		assertEquals("Z", ((TextView) row(rows, 2).findViewById(R.id.header)).getText().toString());

		View sidebar = contacts.findViewById(R.id.sidebar);
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, sidebar.getHeight() - 1, 0));
		assertEquals("Z", text(contacts, R.id.floating_header));
		assertEquals(2, rows.getSelectedItemPosition());

		rows.performItemClick(row(rows, 1), 1, 1);
		Intent detail = nextStarted();
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(liu, detail.getStringExtra("intentUserId"));
	}

	@Test
	public void conversationsShowTheLastMessageAndUnreadCountsUntilRead() throws Exception {
		String zhang = server.addUser("13800000003", "123456", "张经理", true);
		send(otherSnsid, "在吗");
		send(otherSnsid, "有个职位");
		send(zhang, "你好");
		final MsgListActivity list = openMessages();
		final ListView rows = (ListView) list.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> items(rows) == 2);
		// 最新的会话在前，每行是最后一条消息和未读数
		assertRow(rows, 0, "张经理", "你好", "1");
		assertRow(rows, 1, "李猎头", "有个职位", "2");
		final View tabPoint = home.get().getTabHost().getTabWidget().getChildTabViewAt(1).findViewById(R.id.iv_tab_item_new);
		AppTestSupport.waitFor(() -> tabPoint.getVisibility() == View.VISIBLE);

		// 打开与李猎头的会话，读过后回到列表
		rows.performItemClick(row(rows, 1), rows.getHeaderViewsCount() + 1, 0);
		Intent intent = nextStarted();
		assertEquals("李猎头", intent.getStringExtra("name"));
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		final ListView messages = (ListView) chat.get().findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> items(messages) == 2);
		chat.pause().stop().destroy();
		shadowOf(list).receiveResult(intent, Activity.RESULT_CANCELED, null);
		AppTestSupport.waitFor(() -> items(rows) == 2 && row(rows, 1).findViewById(R.id.msg_count).getVisibility() == View.INVISIBLE);
		home.pause().resume();
		AppTestSupport.settle();
		assertEquals(View.VISIBLE, tabPoint.getVisibility());

		// 张经理的消息也读过后，消息标签的提示点消失
		rows.performItemClick(row(rows, 0), rows.getHeaderViewsCount(), 0);
		ChatActivity zhangChat = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup().get();
		final ListView read = (ListView) zhangChat.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> items(read) == 1);
		home.pause().resume();
		AppTestSupport.waitFor(() -> tabPoint.getVisibility() == View.GONE);
	}

	@Test
	public void chatTextReachesTheOtherUserInOrderOnce() throws Exception {
		String first = send(otherSnsid, "在吗").getAsJsonArray("data").get(0).getAsJsonObject().get("msgid").getAsString();
		MsgListActivity list = openMessages();
		final ListView rows = (ListView) list.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> items(rows) == 1);
		rows.performItemClick(row(rows, 0), rows.getHeaderViewsCount(), 0);
		home.pause();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup().get();
		final ListView messages = (ListView) chat.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> items(messages) == 1);

		// 空消息不发送
		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		chat.findViewById(R.id.btn_send).performClick();
		AppTestSupport.settle();
		assertEquals(1, items(messages));
		input.setText("晚上见");
		chat.findViewById(R.id.btn_send).performClick();
		AppTestSupport.waitFor(() -> items(messages) == 2);
		assertEquals("", input.getText().toString());

		// 对方取到这条消息，只取到一次
		JsonArray got = post(otherSnsid, "/v0/msg/fetch", "touid", me, "startid", first, "count", "20").getAsJsonArray("data");
		assertEquals(1, got.size());
		assertEquals("晚上见", got.get(0).getAsJsonObject().get("content").getAsString());
		String last = got.get(0).getAsJsonObject().get("msgid").getAsString();
		assertEquals(0, post(otherSnsid, "/v0/msg/fetch", "touid", me, "startid", last, "count", "20").getAsJsonArray("data").size());

		// 对方的回复在聊天页每10秒的拉取中出现，按顺序
		post(otherSnsid, "/v0/msg/send", "touid", me, "content", "好的", "startid", last, "msg_type", "txt");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AppTestSupport.waitFor(() -> items(messages) == 3);
		for (int i = 0; i < 3; i++)
			assertEquals(new String[] { "在吗", "晚上见", "好的" }[i], ((TextView) row(messages, i).findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void chatPictureIsUploadedAndShowsFromTheServer() throws Exception {
		send(otherSnsid, "发张图看看");
		ChatActivity chat = openChat();
		final ListView messages = (ListView) chat.findViewById(R.id.mListView);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		chat.findViewById(R.id.add_more).performClick();
		chat.findViewById(R.id.btn_take_picture).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppTestSupport.waitFor(() -> items(messages) == 2);

		// 对方收到图片消息，图片从服务器取得
		JsonObject msg = post(otherSnsid, "/v0/msg/fetch", "touid", me, "startid", "0", "count", "20").getAsJsonArray("data")
				.get(1).getAsJsonObject();
		assertEquals("pic", msg.get("msg_type").getAsString());
		String url = msg.get("msg_img_view").getAsString();
		assertTrue(url, url.startsWith(server.url() + "/files/") && url.endsWith("_64_48.jpg"));
		Bitmap served = BitmapFactory.decodeStream(new URL(url).openStream());
		assertEquals(64, served.getWidth());
		final ImageView picture = (ImageView) row(messages, 1).findViewById(R.id.picture);
		AppTestSupport.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);

		// 拍照（手机有SD卡）：相机把照片写进给它的文件
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		chat.findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		out = new FileOutputStream(SdcardManager.getRootFilePath() + "/temp.jpg");
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		AppTestSupport.waitFor(() -> items(messages) == 3);
		assertTrue(post(otherSnsid, "/v0/msg/fetch", "touid", me, "startid", "0", "count", "20").getAsJsonArray("data").get(2)
				.getAsJsonObject().get("msg_img_view").getAsString().endsWith("_40_30.jpg"));
	}

	/** The phone's media store, as far as the platform asks it to scan the camera's file before the camera starts. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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

	@Test
	public void chatPositionIsPickedFromMyPositionsAndOpensItsDetail() throws Exception {
		String mine = HuntApplication.getInstance().sharedPreferences.getString("snsid", null);
		server.approveHunter(mine);
		String positionId = post(mine, "/v0/hposition/add", "name", "架构师", "companyname", "星河科技", "city_name", "北京",
				"monthly_salary_min", "30000", "monthly_salary_max", "40001").getAsJsonObject("data").get("positionid").getAsString();
		send(otherSnsid, "有合适的职位吗");
		ChatActivity chat = openChat();
		final ListView messages = (ListView) chat.findViewById(R.id.mListView);

		chat.findViewById(R.id.add_more).performClick();
		chat.findViewById(R.id.btn_position).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		MyPositionActivity picker = Robolectric.buildActivity(MyPositionActivity.class, pick).setup().get();
		final ListView positions = (ListView) picker.findViewById(R.id.aplv_my_position_list);
		AppTestSupport.waitFor(() -> items(positions) == 1);
		positions.performItemClick(row(positions, 0), positions.getHeaderViewsCount(), 0);
		assertTrue(picker.isFinishing());
		shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AppTestSupport.waitFor(() -> items(messages) == 2);

		View card = row(messages, 1);
		assertEquals("架构师 (北京)", ((TextView) card.findViewById(R.id.position_name)).getText().toString());
		card.findViewById(R.id.position_layout).performClick();
		Intent detail = shadowOf(chat).getNextStartedActivity();
		assertEquals(LietouquanPositionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(positionId, detail.getStringExtra("intentPositionId"));
		// 对方收到同一张职位卡片
		JsonObject msg = post(otherSnsid, "/v0/msg/fetch", "touid", me, "startid", "0", "count", "20").getAsJsonArray("data")
				.get(1).getAsJsonObject();
		assertEquals("pos", msg.get("msg_type").getAsString());
		assertEquals("30K~40K", msg.getAsJsonObject("position_info").get("salaryname").getAsString());
	}

	@Test
	public void pushBindsTheDeviceRefreshesTheListAndNotifies() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
				.putExtra("content", "{\"response_params\":{\"user_id\":\"device-7\"}}".getBytes("UTF-8")));
		AppTestSupport.waitFor(() -> "device-7".equals(server.pushDevice(me)));
		assertEquals("device-7", HuntApplication.getInstance().sharedPreferences.getString("push_device_id", null));

		// 消息列表在前台：收到聊天推送即刷新
		MsgListActivity list = openMessages();
		final ListView rows = (ListView) list.findViewById(R.id.mListView);
		AppTestSupport.settle();
		send(otherSnsid, "在吗");
		app.sendBroadcast(push(20, ""));
		AppTestSupport.waitFor(() -> items(rows) == 1);

		// 不在前台：通知栏提示，点开是首页的消息标签
		home.pause();
		app.sendBroadcast(push(20, ""));
		app.sendBroadcast(push(42, ",\"param\":{\"id\":\"5\"}"));
		AppTestSupport.settle();
		List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(2, notes.size());
		Intent chat = shadowOf(notes.get(0).contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("currentTap", 0));
		Intent feed = shadowOf(notes.get(1).contentIntent).getSavedIntent();
		assertEquals(FeedDetailActivity.class.getName(), feed.getComponent().getClassName());
		assertEquals("5", feed.getStringExtra("feed_id"));

		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK"));
		AppTestSupport.settle();
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void toDosComeFromTheUsersDataAndOneIgnoredLeaves() throws Exception {
		final MsgListActivity list = openMessages();
		AppTestSupport.waitFor(() -> "8个请求未处理".equals(text(list, R.id.text1)));
		((View) list.findViewById(R.id.text1).getParent()).performClick();
		home.pause();
		TaskWaitListActivity toDos = Robolectric.buildActivity(TaskWaitListActivity.class, nextStarted()).setup().get();
		final ListView rows = (ListView) toDos.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> items(rows) == 8);
		assertEquals("导入LinkedIn", ((TextView) row(rows, 3).findViewById(R.id.name)).getText().toString());

		// 每个任务打开它的页面
		rows.performItemClick(row(rows, 3), rows.getHeaderViewsCount() + 3, 0);
		assertEquals(EditLinkedinActivity.class.getName(), nextStarted().getComponent().getClassName());
		rows.performItemClick(row(rows, 7), rows.getHeaderViewsCount() + 7, 0);
		assertEquals(HunterVerifyActivity.class.getName(), nextStarted().getComponent().getClassName());

		// 长按忽略，任务离开列表，服务器上也少一个
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 3), rows.getHeaderViewsCount() + 3, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppTestSupport.waitFor(() -> items(rows) == 7);
		assertEquals("完善个人资料", ((TextView) row(rows, 3).findViewById(R.id.name)).getText().toString());
		String mine = HuntApplication.getInstance().sharedPreferences.getString("snsid", null);
		assertEquals(7, post(mine, "/v0/user/task/wait/num").getAsJsonObject("data").get("task_num").getAsInt());

		// 完成一个：在打开的页面填好资料回来，任务离开列表
		rows.performItemClick(row(rows, 3), rows.getHeaderViewsCount() + 3, 0);
		Intent profile = nextStarted();
		assertEquals(MyActivity.class.getName(), profile.getComponent().getClassName());
		post(mine, "/v0/user/update", "company", "星河科技", "positionname", "猎头顾问", "cityname", "北京");
		shadowOf(toDos).receiveResult(profile, Activity.RESULT_OK, null);
		AppTestSupport.waitFor(() -> items(rows) == 6);
		assertEquals("发布第一条动态", ((TextView) row(rows, 3).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void chatPagesOlderMessagesAboveAndCatchesUpNewerInOrder() throws Exception {
		for (int i = 1; i <= 25; i++)
			send(otherSnsid, "第" + i + "条");
		ChatActivity chat = openChat();
		final ListView messages = (ListView) chat.findViewById(R.id.mListView);
		// 先显示最新的20条，下拉取更早的5条放在上面
		assertEquals(20, items(messages));
		assertContent(messages, 0, "第6条");
		chat.onRefresh();
		AppTestSupport.waitFor(() -> items(messages) == 25);
		assertContent(messages, 0, "第1条");
		assertContent(messages, 24, "第25条");
		chat.onRefresh();
		AppTestSupport.waitFor(() -> "没有更多的聊天信息了".equals(ShadowToast.getTextOfLatestToast()));

		// 对方一下发来22条：每次拉取接着上次的最后一条取20条，不漏不重
		for (int i = 26; i <= 47; i++)
			send(otherSnsid, "第" + i + "条");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AppTestSupport.waitFor(() -> items(messages) == 45);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AppTestSupport.waitFor(() -> items(messages) == 47);
		for (int i = 0; i < 47; i++)
			assertContent(messages, i, "第" + (i + 1) + "条");
	}

	@Test
	public void aRefusedSendShowsTheServersReason() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("name", "已注销")
				.putExtra("touid", "999");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		AppTestSupport.waitFor(() -> "用户不存在".equals(text(chat, R.id.error_message)));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		AppTestSupport.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, items((ListView) chat.findViewById(R.id.mListView)));
	}

	// ---- helpers ----

	/** Opens the home screen on the Messages tab, as a chat notification does. */
	private MsgListActivity openMessages() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("currentTap", 1);
		home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		return (MsgListActivity) home.get().getCurrentActivity();
	}

	/** The other user asks the app's user, who accepts on the server. Returns the other user's id. */
	private String befriend(String snsid) {
		post(snsid, "/v0/roster/apply", "to_uid", me);
		String mine = HuntApplication.getInstance().sharedPreferences.getString("snsid", null);
		JsonObject apply = post(mine, "/v0/roster/get_apply_list").getAsJsonObject("data").getAsJsonArray("data").get(0)
				.getAsJsonObject();
		post(mine, "/v0/roster/deal_apply", "apply_id", apply.get("apply_id").getAsString(), "type", "2");
		return apply.get("uid").getAsString();
	}

	/** Opens the first conversation of the Messages tab. */
	private ChatActivity openChat() throws Exception {
		MsgListActivity list = openMessages();
		final ListView rows = (ListView) list.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> items(rows) > 0);
		rows.performItemClick(row(rows, 0), rows.getHeaderViewsCount(), 0);
		home.pause();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup().get();
		final ListView messages = (ListView) chat.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> items(messages) > 0);
		return chat;
	}

	/** A pass-through message as the Baidu push service hands it to the app. */
	private static Intent push(int type, String more) {
		return new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", "{\"type\":" + type
				+ ",\"title\":\"猎头\",\"description\":\"李猎头：在吗\",\"msgid\":" + (type + 100) + more + "}");
	}

	private JsonObject send(String snsid, String text) {
		return post(snsid, "/v0/msg/send", "touid", me, "content", text, "startid", "0", "msg_type", "txt");
	}

	/** Rows of a list less its headers and footers. */
	static int items(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void assertRow(ListView rows, int index, String name, String text, String unread) {
		View row = row(rows, index);
		assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(text, ((TextView) row.findViewById(R.id.desc)).getText().toString());
		assertEquals(unread, ((TextView) row.findViewById(R.id.msg_count)).getText().toString());
	}

	private static void assertContent(ListView messages, int index, String text) {
		assertEquals(text, ((TextView) row(messages, index).findViewById(R.id.content)).getText().toString());
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The row view of a list item (after the list's headers), laid out by the list itself. */
	static View row(ListView list, int index) {
		int position = list.getHeaderViewsCount() + index;
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		return child != null ? child : list.getAdapter().getView(position, null, list);
	}

	/** Posts a form to the server as the user with this session, as the other user's phone would. */
	JsonObject post(String snsid, String path, String... keyValues) {
		try {
			StringBuilder body = new StringBuilder("snsid=" + snsid);
			for (int i = 0; i < keyValues.length; i += 2)
				body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			return JsonParser.parseString(in.next()).getAsJsonObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
