package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.lietouquan.FeedDetailActivity;
import com.elnetro.hunt.activity.lietouquan.LietouQuanTabActivity;
import com.elnetro.hunt.activity.lietouquan.TucaoNofifyActivity;
import com.elnetro.hunt.activity.find.LietouquanPositionDetailActivity;
import com.elnetro.hunt.activity.lietouquan.AddFriendActivity;
import com.elnetro.hunt.activity.lietouquan.ContactListActivity;
import com.elnetro.hunt.server.FeedApi;
import android.view.inputmethod.EditorInfo;
import com.elnetro.hunt.activity.lietouquan.MyLietouActivity;
import com.elnetro.hunt.activity.lietouquan.MyTucaoActivity;
import com.elnetro.hunt.activity.lietouquan.data.FeedInfo;
import com.elnetro.hunt.activity.msg.data.ApplyUserInfo;
import com.elnetro.hunt.activity.lietouquan.data.Tucao;
import com.elnetro.hunt.activity.lietouquan.FeedNofifyActivity;
import com.elnetro.hunt.activity.lietouquan.TucaoDetailActivity;
import com.elnetro.hunt.activity.MainActivity;
import org.robolectric.RuntimeEnvironment;
import com.elnetro.hunt.activity.my.UserDetailActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import uk.co.senab.photoview.PhotoView;
import com.elnetro.hunt.activity.lietouquan.PostFeedActivity;
import com.elnetro.hunt.activity.lietouquan.ViewPagerActivity;
import com.elsato.chooseimages.ImageDirActivity;
import com.elsato.chooseimages.bean.Photo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowActivity;
import com.elnetro.hunt.activity.lietouquan.adapter.LietouQuanAdapter;
import com.elnetro.hunt.activity.lietouquan.adapter.TucaoAdapter;
import com.elnetro.hunt.application.HuntApplication;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

	static String mySnsid() {
		return HuntApplication.getInstance().sharedPreferences.getString("snsid", null);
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
		assertEquals("第一条动态", ((FeedInfo) feeds.getItemAtPosition(2)).getContent()); // 刷新头占位置0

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
		assertEquals("匿名八卦", ((Tucao) tucaos.getItemAtPosition(1)).getContent());
		tucaoRow.findViewById(R.id.layout2).performClick();
		String tcId = call(server, other, "/v0/tucao/list", "page", "1", "count", "10").getAsJsonArray("tucao_list")
				.get(0).getAsJsonObject().get("tc_id").getAsString();
		AppTestSupport.waitFor(() -> call(server, other, "/v0/tucao/detail", "tc_id", tcId).getAsJsonObject("tucao")
				.get("thumbup_count").getAsInt() == 1);
		assertEquals(1, call(server, other, "/v0/tucao/detail", "tc_id", tcId).getAsJsonObject("tucao")
				.get("thumbup_count").getAsInt());
	}

	/** The device's media store as the picture chooser reads it: the pictures a test put on the storage. */
	public static class Pictures extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths)
				cursor.addRow(new Object[] { path });
			return cursor;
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

		/** A camera's output file is not scanned in: the camera writes to the file itself. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}
	}

	/** Puts a few pictures on the device's storage where the media store lists them. */
	static void putPictures(int count) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		Pictures.paths.clear();
		for (int i = 0; i < count; i++) {
			File file = new File(dir, "IMG_" + i + ".jpg");
			Bitmap bitmap = Bitmap.createBitmap(200 + i, 100, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.rgb(40 * i, 120, 200));
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Pictures.paths.add(file.getAbsolutePath());
		}
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(Pictures.class).create(info);
	}

	/** Picks the first pictures of the device's album in the chooser, as a user taps them. */
	static void choosePictures(PostFeedActivity post, int count) {
		post.findViewById(R.id.btn_take_pic).performClick();
		post.findViewById(R.id.btn_take_picture).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(post).getNextStartedActivityForResult();
		ImageDirActivity dirs = Robolectric.buildActivity(ImageDirActivity.class, choose.intent).setup().get();
		((ListView) dirs.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
		GridView grid = (GridView) dirs.findViewById(R.id.gridview);
		for (int i = 0; i < count; i++)
			grid.performItemClick(null, i, i);
		dirs.findViewById(R.id.tv_title_right).performClick();
		shadowOf(post).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(dirs).getResultIntent());
	}

	@Test
	public void verifiedHunterPostsFeedWithPictureAndExpression() throws Exception {
		AppTestSupport.logIn(server, "13800000033", "施猎头");
		server.approveHunter(mySnsid());
		// 认证通过后的资料，如同应用刷新过用户信息
		HuntApplication.getInstance().sharedPreferences.edit().putString("userJson", server.userJson(mySnsid())).commit();
		HuntApplication.getInstance().resetUser();
		putPictures(1);
		LietouQuanTabActivity tab = openTab();
		withDescription(tab, "发布").performClick();
		ShadowActivity.IntentForResult posting = ((ShadowActivity) Shadow.extract(tab.getParent())).getNextStartedActivityForResult();
		assertEquals(0, posting.requestCode);
		ActivityController<PostFeedActivity> postScreen = Robolectric.buildActivity(PostFeedActivity.class, posting.intent).setup();
		PostFeedActivity post = postScreen.get();
		choosePictures(post, 1);
		// 拍照时屏幕转了：相机写好的照片回来，和选的图一起发出
		post.findViewById(R.id.btn_take_photo).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(post).getNextStartedActivityForResult().intent.getAction());
		File shot = new File(com.elnetro.hunt.util.SdcardManager.getPhotoFilePath()).listFiles()[0];
		Files.copy(new File(Pictures.paths.get(0)).toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
		post = postScreen.recreate().get();
		GridView photos = (GridView) post.findViewById(R.id.gridview);
		assertEquals(2, photos.getAdapter().getCount());
		toChild(post, 1, Activity.RESULT_OK, null);
		assertEquals(3, photos.getAdapter().getCount());
		EditText editText = (EditText) post.findViewById(R.id.editText);
		editText.setText("招人");
		post.findViewById(R.id.btn_take_expression).performClick();
		ViewPager faces = (ViewPager) post.findViewById(R.id.view_pager);
		faces.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		GridView firstPage = (GridView) faces.getChildAt(0).findViewById(R.id.gridview);
		firstPage.performItemClick(null, 0, 0);
		assertEquals("招人[微笑]", editText.getText().toString());
		post.findViewById(R.id.tv_title_right).performClick();
		AppTestSupport.waitFor(post::isFinishing);

		toChild(tab, posting.requestCode, shadowOf(post).getResultCode(), null);
		final AbPullListView feeds = page(tab, LietouQuanAdapter.class);
		AppTestSupport.waitFor(() -> adapter(feeds).getCount() == 1);
		assertEquals("招人[微笑]", ((FeedInfo) adapter(feeds).getItem(0)).getContent());
		assertEquals(2, ((FeedInfo) adapter(feeds).getItem(0)).getPics().size());
	}

	/** A result for a tab's activity, as its ActivityGroup hands it on. */
	static void toChild(Activity child, int requestCode, int resultCode, Intent data) {
		ReflectionHelpers.callInstanceMethod(Activity.class, child, "onActivityResult", ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
	}

	static View withDescription(Activity activity, String description) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.get(0);
	}

	@Test
	public void postTucaoWithPictures() throws Exception {
		AppTestSupport.logIn(server, "13800000012", "赵猎头");
		putPictures(2);
		LietouQuanTabActivity tab = openTab();
		HomeActivity home = (HomeActivity) tab.getParent();
		tab.findViewById(R.id.button2).performClick();
		withDescription(tab, "发布").performClick();
		ShadowActivity.IntentForResult posting = ((ShadowActivity) Shadow.extract(home)).getNextStartedActivityForResult();
		Intent started = posting.intent;
		assertEquals(PostFeedActivity.class.getName(), started.getComponent().getClassName());
		PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class, started).setup().get();

		choosePictures(post, 2);
		GridView chosen = (GridView) post.findViewById(R.id.gridview);
		assertEquals(3, chosen.getAdapter().getCount()); // 两张图加“添加”格

		// 点图预览
		chosen.performItemClick(null, 0, 0);
		Intent preview = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(ViewPagerActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(2, preview.getParcelableArrayListExtra("list_data").size());
		// 点第二张图预览后直接删除：删的是这张
		chosen.performItemClick(null, 1, 1);
		ViewPagerActivity second = Robolectric
				.buildActivity(ViewPagerActivity.class, shadowOf(post).getNextStartedActivityForResult().intent).setup().get();
		second.findViewById(R.id.ib_title_right).performClick();
		second.finish();
		ArrayList<Photo> left = shadowOf(second).getResultIntent().getParcelableArrayListExtra("list");
		assertEquals(1, left.size());
		assertEquals(((Photo) preview.getParcelableArrayListExtra("list_data").get(0)).imgPath, left.get(0).imgPath);

		((EditText) post.findViewById(R.id.editText)).setText("公司年会爆料");
		post.findViewById(R.id.tv_title_right).performClick();
		AppTestSupport.waitFor(post::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

		// 服务器存了帖子和两张图，图能取回
		JsonObject tucao = call(server, mySnsid(), "/v0/tucao/list", "page", "1", "count", "10")
				.getAsJsonArray("tucao_list").get(0).getAsJsonObject();
		assertEquals("公司年会爆料", tucao.get("content").getAsString());
		assertEquals(2, tucao.getAsJsonArray("pics").size());
		String picUrl = tucao.getAsJsonArray("pics").get(0).getAsJsonObject().get("pic_url").getAsString();
		HttpURLConnection picture = (HttpURLConnection) new URL(picUrl).openConnection();
		assertEquals(200, picture.getResponseCode());
		assertTrue(BitmapFactory.decodeStream(picture.getInputStream()).getWidth() > 0);

		// 新帖在列表最上面
		toChild(tab, posting.requestCode, Activity.RESULT_OK, null);
		final AbPullListView tucaos = page(tab, TucaoAdapter.class);
		AppTestSupport.waitFor(() -> adapter(tucaos).getCount() == 1);
		assertTrue(text(row(tucaos, 0), R.id.content).contains("公司年会爆料"));
	}

	/** Uploads a picture as the qiniu replacement does and returns its key. */
	static String upload(HuntServer server, String key) throws Exception {
		putPictures(1);
		Map<String, String> form = new HashMap<String, String>();
		form.put("key", key);
		new HttpHelper().httpUpload(server.url() + "/qiniu/upload", form, Pictures.paths.get(0));
		return key;
	}

	static JsonObject feed(HuntServer server, String snsid, String feedId) throws Exception {
		return call(server, snsid, "/v0/feed/detail", "feed_id", feedId);
	}

	@Test
	public void feedDetailCommentsRepliesLikesReportShareAndDelete() throws Exception {
		String other = server.addUser("13800000013", "123456", "张猎头", true);
		AppTestSupport.logIn(server, "13800000014", "钱猎头");
		call(server, other, "/v0/feed/post", "content", "招聘架构师", "pics_key", upload(server, "pic_300_200.jpg"));
		JsonObject posted = call(server, other, "/v0/feed/list", "page", "1", "count", "10").getAsJsonArray("data").get(0)
				.getAsJsonObject();
		final String feedId = posted.get("feed_id").getAsString();
		call(server, other, "/v0/feed/add_comment", "feed_id", feedId, "content", "欢迎交流");

		LietouQuanTabActivity tab = openTab();
		HomeActivity home = (HomeActivity) tab.getParent();
		ShadowActivity homeShadow = Shadow.extract(home);
		final AbPullListView feeds = page(tab, LietouQuanAdapter.class);
		AppTestSupport.waitFor(() -> adapter(feeds).getCount() == 1);
		row(feeds, 0).findViewById(R.id.content_layout).performClick();
		AppTestSupport.settle();
		ShadowActivity.IntentForResult opened = homeShadow.getNextStartedActivityForResult();
		final FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, opened.intent).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.mListView);
		View head = comments.getAdapter().getView(0, null, comments);
		assertEquals("招聘架构师", text(head, R.id.content));

		// 发帖人头像打开他的名片
		head.findViewById(R.id.icon).performClick();
		Intent card = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(posted.get("post_user_id").getAsString(), card.getStringExtra("intentUserId"));

		// 点图看大图：从服务器取回显示
		((ViewGroup) head.findViewById(R.id.image_layout)).getChildAt(0).performClick();
		Intent big = shadowOf(detail).getNextStartedActivity();
		ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, big).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		final PhotoView photo = (PhotoView) pager.findViewById(R.id.photoView);
		AppTestSupport.waitFor(() -> photo.getVisibility() == View.VISIBLE && photo.getDrawable() != null);

		// 点评论回复，服务器记下被回复人，发帖人收到通知
		comments.performItemClick(null, 1, 1);
		EditText input = (EditText) detail.findViewById(R.id.et_sendmessage);
		assertEquals("回复张猎头", input.getHint().toString());
		input.setText("想了解一下");
		detail.findViewById(R.id.btn_send).performClick();
		AppTestSupport.waitFor(() -> comments.getAdapter().getCount() == 3);
		JsonObject reply = feed(server, other, feedId).getAsJsonArray("comment_list").get(1).getAsJsonObject();
		assertEquals("想了解一下", reply.get("content").getAsString());
		assertEquals("张猎头", reply.get("reply_to_name").getAsString());
		assertEquals(1, call(server, other, "/v0/feed/notification_count").get("count").getAsInt());

		// 赞评论，再取消
		View firstComment = comments.getAdapter().getView(1, null, comments);
		View like = firstComment.findViewById(R.id.ll_tucao_detail_adapter_layout_comment);
		like.performClick();
		AppTestSupport.waitFor(() -> "1".equals(feed(server, other, feedId).getAsJsonArray("comment_list").get(0)
				.getAsJsonObject().get("thumbup_count").getAsString()));
		assertEquals("1", text(firstComment, R.id.tv_tucao_detail_adapter_layout_comment));
		like.performClick();
		AppTestSupport.waitFor(() -> "0".equals(feed(server, other, feedId).getAsJsonArray("comment_list").get(0)
				.getAsJsonObject().get("thumbup_count").getAsString()));

		// 分享走ShareSDK替身
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.layout1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		// 别人的帖子：举报
		detail.findViewById(R.id.ib_title_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppTestSupport.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

		// 自己的帖子：删除，列表里也没了
		call(server, mySnsid(), "/v0/feed/post", "content", "我的动态");
		feeds.updateRefresh();
		AppTestSupport.waitFor(() -> adapter(feeds).getCount() == 2);
		row(feeds, 0).findViewById(R.id.content_layout).performClick();
		AppTestSupport.settle();
		opened = homeShadow.getNextStartedActivityForResult();
		FeedDetailActivity mine = Robolectric.buildActivity(FeedDetailActivity.class, opened.intent).setup().get();
		mine.findViewById(R.id.ib_title_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppTestSupport.waitFor(mine::isFinishing);
		toChild(tab, opened.requestCode, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
		AppTestSupport.waitFor(() -> adapter(feeds).getCount() == 1);
		assertEquals(1, call(server, other, "/v0/feed/list", "page", "1", "count", "10").getAsJsonArray("data").size());
	}

	@Test
	public void tucaoDetailCommentsAndFloorReplies() throws Exception {
		String other = server.addUser("13800000015", "123456", "孙猎头", true);
		call(server, other, "/v0/tucao/post", "content", "老板跑路了");
		final String tcId = call(server, other, "/v0/tucao/list", "page", "1", "count", "10").getAsJsonArray("tucao_list")
				.get(0).getAsJsonObject().get("tc_id").getAsString();
		call(server, other, "/v0/tucao/add_comment", "tc_id", tcId, "content", "真的假的");
		AppTestSupport.logIn(server, "13800000016", "周猎头");

		LietouQuanTabActivity tab = openTab();
		tab.findViewById(R.id.button2).performClick();
		final AbPullListView tucaos = page(tab, TucaoAdapter.class);
		AppTestSupport.waitFor(() -> adapter(tucaos).getCount() == 1);
		row(tucaos, 0).findViewById(R.id.content_layout).performClick();
		AppTestSupport.settle();
		Intent opened = ((ShadowActivity) Shadow.extract(tab.getParent())).getNextStartedActivityForResult().intent;
		TucaoDetailActivity detail = Robolectric.buildActivity(TucaoDetailActivity.class, opened).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
		assertTrue(text(comments.getAdapter().getView(0, null, comments), R.id.content).contains("老板跑路了"));
		assertEquals("楼主", text(comments.getAdapter().getView(1, null, comments), R.id.name));

		// 回复1楼
		comments.performItemClick(null, 1, 1);
		EditText input = (EditText) detail.findViewById(R.id.et_sendmessage);
		input.setText("我作证");
		detail.findViewById(R.id.btn_send).performClick();
		AppTestSupport.waitFor(() -> comments.getAdapter().getCount() == 3);
		JsonObject reply = call(server, other, "/v0/tucao/detail", "tc_id", tcId).getAsJsonArray("comment_list").get(1)
				.getAsJsonObject();
		assertEquals("匿名用户", reply.get("user_name").getAsString());
		assertEquals("1楼 楼主", reply.get("reply_user_name").getAsString());
		assertEquals(1, call(server, other, "/v0/tucao/notification_count").get("count").getAsInt());
	}

	@Test
	public void shareLinksOpenThePost() throws Exception {
		String other = server.addUser("13800000017", "123456", "吴猎头", true);
		call(server, other, "/v0/feed/post", "content", "分享的动态");
		call(server, other, "/v0/tucao/post", "content", "分享的八卦");
		String feedId = call(server, other, "/v0/feed/list", "page", "1", "count", "10").getAsJsonArray("data").get(0)
				.getAsJsonObject().get("feed_id").getAsString();
		String tcId = call(server, other, "/v0/tucao/list", "page", "1", "count", "10").getAsJsonArray("tucao_list").get(0)
				.getAsJsonObject().get("tc_id").getAsString();
		Intent feedLink = link("http://m.share.example/letter/hunter_quan?feed_id=" + feedId, FeedDetailActivity.class);
		Intent tucaoLink = link("http://share.example/letter/baguainfo?tc_id=" + tcId, TucaoDetailActivity.class);

		// 未登录：去首页
		FeedDetailActivity away = Robolectric.buildActivity(FeedDetailActivity.class, feedLink).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(away).getNextStartedActivity().getComponent().getClassName());
		assertTrue(away.isFinishing());

		AppTestSupport.logIn(server, "13800000018", "郑猎头");
		FeedDetailActivity feed = Robolectric.buildActivity(FeedDetailActivity.class, feedLink).setup().get();
		final ListView feedList = (ListView) feed.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> feedList.getAdapter() != null && feedList.getAdapter().getCount() == 1);
		assertEquals("分享的动态", text(feedList.getAdapter().getView(0, null, feedList), R.id.content));
		TucaoDetailActivity tucao = Robolectric.buildActivity(TucaoDetailActivity.class, tucaoLink).setup().get();
		final ListView tucaoList = (ListView) tucao.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> tucaoList.getAdapter() != null && tucaoList.getAdapter().getCount() == 1);
		assertTrue(text(tucaoList.getAdapter().getView(0, null, tucaoList), R.id.content).contains("分享的八卦"));

		// 帖子已删：点标题的更多、点重新加载都不出错
		final FeedDetailActivity gone = Robolectric.buildActivity(FeedDetailActivity.class,
				link("http://m.share.example/letter/hunter_quan?feed_id=0", FeedDetailActivity.class)).setup().get();
		AppTestSupport.waitFor(() -> "该帖已删除".equals(text(gone.getWindow().getDecorView(), R.id.error_message)));
		gone.findViewById(R.id.ib_title_right).performClick();
		gone.findViewById(R.id.button).performClick();
		AppTestSupport.waitFor(() -> "该帖已删除".equals(text(gone.getWindow().getDecorView(), R.id.error_message)));
		final TucaoDetailActivity tucaoGone = Robolectric.buildActivity(TucaoDetailActivity.class,
				link("http://share.example/letter/baguainfo?tc_id=0", TucaoDetailActivity.class)).setup().get();
		AppTestSupport.waitFor(() -> "该吐槽已删除".equals(text(tucaoGone.getWindow().getDecorView(), R.id.error_message)));
		tucaoGone.findViewById(R.id.ib_title_right).performClick();
	}

	/** A link as a browser hands it on: the activity the manifest declares for it. */
	static Intent link(String url, Class<?> expected) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(expected.getName(), info.activityInfo.name);
		return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
	}

	/** The list's header view holding the given id (any header for -1), if one does. */
	static View header(ListView list, int id) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getHeadersCount(); i++)
			if (id == -1 || adapter.getView(i, null, list).findViewById(id) != null)
				return adapter.getView(i, null, list);
		return null;
	}

	@Test
	public void notificationsCountListMarkReadAndHistory() throws Exception {
		String other = server.addUser("13800000019", "123456", "冯猎头", true);
		AppTestSupport.logIn(server, "13800000020", "陈猎头");
		call(server, mySnsid(), "/v0/feed/post", "content", "我的第一条");
		final String feedId = call(server, other, "/v0/feed/list", "page", "1", "count", "1").getAsJsonArray("data")
				.get(0).getAsJsonObject().get("feed_id").getAsString();
		call(server, other, "/v0/feed/add_comment", "feed_id", feedId, "content", "不错");
		call(server, other, "/v0/feed/thumbup", "feed_id", feedId);

		LietouQuanTabActivity tab = openTab();
		HomeActivity home = (HomeActivity) tab.getParent();
		final AbPullListView feeds = page(tab, LietouQuanAdapter.class);
		AppTestSupport.waitFor(() -> header(feeds, R.id.text) != null);
		View msgView = header(feeds, R.id.text);
		assertEquals("您有2条新消息", text(msgView, R.id.text));

		// 打开通知：两条，标为已读，点一条进帖子
		msgView.performClick();
		Intent opened = ((ShadowActivity) Shadow.extract(home)).getNextStartedActivity();
		FeedNofifyActivity notices = Robolectric.buildActivity(FeedNofifyActivity.class, opened).setup().get();
		final ListView list = (ListView) notices.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> adapter(list).getCount() == 2);
		assertEquals("赞了你的动态", text(adapter(list).getView(0, null, list), R.id.content));
		assertEquals(0, call(server, mySnsid(), "/v0/feed/notification_count").get("count").getAsInt());
		list.performItemClick(null, 1, 1);
		assertEquals(feedId, shadowOf(notices).getNextStartedActivity().getStringExtra("feed_id"));

		// 新的一条之外，“更多”取回已读的历史
		call(server, other, "/v0/feed/add_comment", "feed_id", feedId, "content", "再顶");
		notices = Robolectric.buildActivity(FeedNofifyActivity.class, opened).setup().get();
		final ListView again = (ListView) notices.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> adapter(again).getCount() == 1);
		notices.findViewById(R.id.btn_notify_more).performClick();
		AppTestSupport.waitFor(() -> adapter(again).getCount() == 3);
		assertEquals(View.VISIBLE, notices.findViewById(R.id.tv_notify_empty).getVisibility());

		// 别人发了新吐槽：标签和首页的猎头圈点亮；刷新吐槽后熄灭
		call(server, other, "/v0/tucao/post", "content", "新八卦");
		tab.findViewById(R.id.button1).performClick();
		AppTestSupport.waitFor(() -> tab.findViewById(R.id.iv_lietouquan_tucao_new).getVisibility() == View.VISIBLE);
		View tabPoint = ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2)
				.findViewById(R.id.iv_tab_item_new);
		assertEquals(View.VISIBLE, tabPoint.getVisibility());
		tab.findViewById(R.id.button2).performClick();
		tab.findViewById(R.id.button2).performClick();
		AppTestSupport.waitFor(() -> tabPoint.getVisibility() == View.GONE);

		// 吐槽的通知：评论人匿名，点开进帖子
		call(server, mySnsid(), "/v0/tucao/post", "content", "我的吐槽");
		String tcId = call(server, other, "/v0/tucao/list", "page", "1", "count", "1").getAsJsonArray("tucao_list")
				.get(0).getAsJsonObject().get("tc_id").getAsString();
		call(server, other, "/v0/tucao/add_comment", "tc_id", tcId, "content", "同感");
		final AbPullListView tucaos = page(tab, TucaoAdapter.class);
		tucaos.updateRefresh();
		AppTestSupport.waitFor(() -> header(tucaos, R.id.text) != null);
		header(tucaos, R.id.text).performClick();
		TucaoNofifyActivity tucaoNotices = Robolectric.buildActivity(TucaoNofifyActivity.class,
				((ShadowActivity) Shadow.extract(home)).getNextStartedActivity()).setup().get();
		final ListView tucaoList = (ListView) tucaoNotices.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> adapter(tucaoList).getCount() == 1);
		assertEquals("匿名用户", text(adapter(tucaoList).getView(0, null, tucaoList), R.id.name));
		tucaoList.performItemClick(null, 1, 1);
		assertEquals(tcId, shadowOf(tucaoNotices).getNextStartedActivity().getStringExtra("tc_id"));
	}

	@Test
	public void myPostsListOnlyMineAndOpenDetail() throws Exception {
		String other = server.addUser("13800000021", "123456", "褚猎头", true);
		AppTestSupport.logIn(server, "13800000022", "卫猎头");
		call(server, mySnsid(), "/v0/feed/post", "content", "我的勾搭");
		call(server, other, "/v0/feed/post", "content", "别人的勾搭");
		call(server, mySnsid(), "/v0/tucao/post", "content", "我的八卦");
		call(server, other, "/v0/tucao/post", "content", "别人的八卦");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		Activity me = home.getCurrentActivity();
		ShadowActivity homeShadow = Shadow.extract(home);
		me.findViewById(R.id.ll_my_gouda).performClick();
		MyLietouActivity myFeeds = Robolectric.buildActivity(MyLietouActivity.class, homeShadow.getNextStartedActivity()).setup().get();
		final ListView feedList = (ListView) myFeeds.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> adapter(feedList).getCount() > 0);
		assertEquals(1, adapter(feedList).getCount());
		row(feedList, 0).findViewById(R.id.content_layout).performClick();
		AppTestSupport.settle();
		Intent feedDetail = shadowOf(myFeeds).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), feedDetail.getComponent().getClassName());
		assertEquals("我的勾搭", ((FeedInfo) feedDetail.getSerializableExtra("feedInfo")).getContent());
		me.findViewById(R.id.ll_my_tucao).performClick();
		MyTucaoActivity myTucaos = Robolectric.buildActivity(MyTucaoActivity.class, homeShadow.getNextStartedActivity()).setup().get();
		final ListView tucaoList = (ListView) myTucaos.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> adapter(tucaoList).getCount() > 0);
		assertEquals(1, adapter(tucaoList).getCount());
		assertTrue(text(row(tucaoList, 0), R.id.content).contains("我的八卦"));
		row(tucaoList, 0).findViewById(R.id.content_layout).performClick();
		AppTestSupport.settle();
		assertEquals(TucaoDetailActivity.class.getName(), shadowOf(myTucaos).getNextStartedActivity().getComponent().getClassName());

		// 猎头圈的缓存仍是大家的帖子
		LietouQuanTabActivity tab = openTab();
		final AbPullListView feeds = page(tab, LietouQuanAdapter.class);
		final AbPullListView tucaos = page(tab, TucaoAdapter.class);
		AppTestSupport.waitFor(() -> adapter(feeds).getCount() > 0 && adapter(tucaos).getCount() > 0);
		assertEquals(2, adapter(feeds).getCount());
		assertEquals(2, adapter(tucaos).getCount());

		// 翻过一页后下拉刷新：从最新的一条重新开始，之后还能往下翻
		for (int i = 2; i <= 31; i++)
			call(server, mySnsid(), "/v0/feed/post", "content", "我的勾搭" + i);
		final AbPullListView feedPages = (AbPullListView) feedList;
		feedPages.updateRefresh();
		AppTestSupport.waitFor(() -> adapter(feedList).getCount() == 30);
		feedPages.getFooterView().performClick();
		AppTestSupport.waitFor(() -> adapter(feedList).getCount() == 31);
		call(server, mySnsid(), "/v0/feed/post", "content", "最新");
		call(server, mySnsid(), "/v0/feed/post", "content", "最新2");
		feedPages.updateRefresh();
		AppTestSupport.waitFor(() -> adapter(feedList).getCount() == 30 && "最新2".equals(text(row(feedList, 0), R.id.content)));
		feedPages.getFooterView().performClick();
		AppTestSupport.waitFor(() -> adapter(feedList).getCount() == 33);
	}

	@Test
	public void findHuntersAddFriendsAndInviteContacts() throws Exception {
		String active = server.addUser("13800000023", "123456", "蒋猎头", true);
		String known = server.addUser("13800000024", "123456", "沈猎头", true);
		call(server, active, "/v0/feed/post", "content", "今天很忙");
		AppTestSupport.logIn(server, "13800000025", "韩猎头");
		FeedApi.addContact(server, "13800000025", "老沈", "13800000024");
		FeedApi.addContact(server, "13800000025", "老杨", "13900000026");
		FeedApi.addContact(server, "13800000025", "老蒋", "13800000023");

		LietouQuanTabActivity tab = openTab();
		withDescription(tab, "添加好友").performClick();
		Intent opened = ((ShadowActivity) Shadow.extract(tab.getParent())).getNextStartedActivity();
		AddFriendActivity find = Robolectric.buildActivity(AddFriendActivity.class, opened).setup().get();
		final AbPullListView hunters = (AbPullListView) find.findViewById(R.id.mListView);
		AppTestSupport.waitFor(() -> adapter(hunters).getCount() == 3); // 另有服务器自带的职位发布人
		assertEquals("蒋猎头", text(row(hunters, 0), R.id.name)); // 发帖最多的在前

		// 加好友：对方收到请求
		row(hunters, 0).findViewById(R.id.add_button).performClick();
		AppTestSupport.waitFor(() -> "待验证".equals(text(row(hunters, 0), R.id.add_button)));
		JsonObject apply = call(server, active, "/v0/roster/get_apply_list", "page", "1", "count", "10")
				.getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("韩猎头", apply.get("name").getAsString());
		// 对方接受：成了好友，通讯录里不再列出他
		call(server, active, "/v0/roster/deal_apply", "apply_id", apply.get("apply_id").getAsString(), "type", "2");

		// 点一行看名片
		row(hunters, 1).findViewById(R.id.layout).performClick();
		AppTestSupport.settle();
		Intent card = shadowOf(find).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(((ApplyUserInfo) adapter(hunters).getItem(1)).getUid(), card.getStringExtra("intentUserId"));

		// 通讯录：好友不列出，注册了的加好友，没注册的邀请
		View header = header(hunters, -1);
		((ViewGroup) header).getChildAt(0).performClick();
		ContactListActivity book = Robolectric.buildActivity(ContactListActivity.class, shadowOf(find).getNextStartedActivity())
				.setup().get();
		final ListView contacts = (ListView) book.findViewById(R.id.lv_contact_list);
		AppTestSupport.waitFor(() -> contacts.getAdapter().getCount() == 2);
		assertEquals("老沈", text(contacts.getAdapter().getView(0, null, contacts), R.id.name));
		assertEquals("邀请", text(contacts.getAdapter().getView(1, null, contacts), R.id.add_button));
		contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.add_button).performClick();
		AppTestSupport.waitFor(() -> "待验证".equals(text(contacts.getAdapter().getView(0, null, contacts), R.id.add_button)));
		assertEquals(1, call(server, known, "/v0/roster/get_apply_list", "page", "1", "count", "10")
				.getAsJsonArray("data").size());
		contacts.getAdapter().getView(1, null, contacts).findViewById(R.id.add_button).performClick();
		AppTestSupport.waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", call(server, mySnsid(), "/v0/contact/list").getAsJsonArray("contact_list").get(1)
				.getAsJsonObject().get("is_wait").getAsString());

		// 搜索
		EditText query = (EditText) find.findViewById(R.id.query);
		query.setText("沈");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppTestSupport.waitFor(() -> adapter(hunters).getCount() == 1);
		assertEquals("沈猎头", text(row(hunters, 0), R.id.name));
	}

	@Test
	public void loadMorePagesBelowTheLastFeedShown() throws Exception {
		String other = server.addUser("13800000027", "123456", "杨猎头", true);
		for (int i = 1; i <= 12; i++)
			call(server, other, "/v0/feed/post", "content", "动态" + i);
		for (int i = 1; i <= 12; i++)
			call(server, other, "/v0/tucao/post", "content", "八卦" + i);
		AppTestSupport.logIn(server, "13800000028", "朱猎头");
		LietouQuanTabActivity tab = openTab();
		final AbPullListView feeds = page(tab, LietouQuanAdapter.class);
		AppTestSupport.waitFor(() -> adapter(feeds).getCount() == 10);
		// 翻页前又来一条：按最后一条的id往下翻，不重不漏
		call(server, other, "/v0/feed/post", "content", "动态13");
		feeds.getFooterView().performClick();
		AppTestSupport.waitFor(() -> adapter(feeds).getCount() == 12);
		assertEquals("动态3", text(row(feeds, 9), R.id.content));
		assertEquals("动态1", text(row(feeds, 11), R.id.content));
		assertEquals(0, feeds.getFooterViewsCount()); // 不足一页：没有更多了

		tab.findViewById(R.id.button2).performClick();
		final AbPullListView tucaos = page(tab, TucaoAdapter.class);
		AppTestSupport.waitFor(() -> adapter(tucaos).getCount() == 10);
		tucaos.getFooterView().performClick();
		AppTestSupport.waitFor(() -> adapter(tucaos).getCount() == 12);
		assertTrue(text(row(tucaos, 11), R.id.content).contains("八卦1"));
	}

	@Test
	public void refusedPosts() throws Exception {
		AppTestSupport.logIn(server, "13800000029", "秦猎头");
		LietouQuanTabActivity tab = openTab();
		HomeActivity home = (HomeActivity) tab.getParent();
		// 未认证的猎头不能在实名区发帖
		withDescription(tab, "发布").performClick();
		assertEquals("前往认证", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(null, ((ShadowActivity) Shadow.extract(home)).getNextStartedActivityForResult());

		// 空内容：不发请求
		PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class,
				new Intent(home, PostFeedActivity.class).putExtra("currentType", 1)).setup().get();
		post.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		AppTestSupport.settle();
		assertEquals(0, call(server, mySnsid(), "/v0/tucao/list", "page", "1", "count", "10").getAsJsonArray("tucao_list").size());

		// 空的猎头圈：刷新再取，别人刚发的帖子出现
		final AbPullListView feeds = page(tab, LietouQuanAdapter.class);
		View empty = ((View) feeds.getParent()).findViewById(R.id.error_layout);
		AppTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", text(empty, R.id.error_message));
		call(server, server.addUser("13800000034", "123456", "孔猎头", true), "/v0/feed/post", "content", "新帖");
		empty.findViewById(R.id.button).performClick();
		AppTestSupport.waitFor(() -> adapter(feeds).getCount() == 1);
		// 空的吐槽页也显示暂无数据
		tab.findViewById(R.id.button2).performClick();
		View noTucao = ((View) page(tab, TucaoAdapter.class).getParent()).findViewById(R.id.error_layout);
		AppTestSupport.waitFor(() -> noTucao.getVisibility() == View.VISIBLE);

		// 服务器也拒绝空内容、没上传的图片、删别人的帖子
		assertEquals(1, refused("/v0/feed/post", "content", " "));
		assertEquals(3, refused("/v0/tucao/post", "content", "有图", "qiniu_pics_key", "never_uploaded.jpg"));
		String other = server.addUser("13800000030", "123456", "许猎头", true);
		call(server, other, "/v0/feed/post", "content", "别人的");
		String feedId = call(server, other, "/v0/feed/list", "page", "1", "count", "1").getAsJsonArray("data").get(0)
				.getAsJsonObject().get("feed_id").getAsString();
		assertEquals(5, refused("/v0/feed/delete", "feed_id", feedId));
		assertEquals(4, refused("/v0/feed/add_comment", "feed_id", "999", "content", "评论"));
	}

	/** The code of a request the logged-in user's app sends and the server refuses. */
	int refused(String path, String... keyValues) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2)
			form.put(keyValues[i], keyValues[i + 1]);
		return JsonParser.parseString(new HttpHelper().httpPostByAuth(server.url() + path, form)).getAsJsonObject().get("code")
				.getAsInt();
	}

	@Test
	public void positionCardOpensThePosition() throws Exception {
		String hunter = server.addUser("13800000031", "123456", "何猎头", true);
		server.approveHunter(hunter);
		String positionId = call(server, hunter, "/v0/hposition/add", "name", "数据分析师", "companyname", "星河科技",
				"city_name", "北京").get("positionid").getAsString();
		AppTestSupport.logIn(server, "13800000032", "吕猎头");
		LietouQuanTabActivity tab = openTab();
		final AbPullListView feeds = page(tab, LietouQuanAdapter.class);
		AppTestSupport.waitFor(() -> adapter(feeds).getCount() == 1);
		assertEquals("数据分析师 (北京)", text(row(feeds, 0), R.id.position_name));
		row(feeds, 0).findViewById(R.id.content_layout).performClick();
		AppTestSupport.settle();
		Intent opened = ((ShadowActivity) Shadow.extract(tab.getParent())).getNextStartedActivityForResult().intent;
		FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, opened).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.mListView);
		list.getAdapter().getView(0, null, list).findViewById(R.id.position_layout).performClick();
		Intent position = shadowOf(detail).getNextStartedActivity();
		assertEquals(LietouquanPositionDetailActivity.class.getName(), position.getComponent().getClassName());
		assertEquals(positionId, position.getStringExtra("intentPositionId"));
	}
}
