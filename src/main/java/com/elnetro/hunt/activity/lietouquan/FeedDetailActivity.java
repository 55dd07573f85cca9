/*
 * Shows one feed post with its comments and lets the user like, comment or reply, share, and
 * delete or report it. The post arrives either as a serialized FeedInfo extra or is fetched by id,
 * taken from an extra or from a URI query, through FeedDetailTask, whose result reaches `handler`.
 * The post is drawn into a header view added to the ListView: a picture layout for feed_type 1, a
 * position card for any other type. The comments fill the list through FeedDetailAdapter. Three
 * handlers split the task results: `handler` for loading, `uploadHandler` for posting comments
 * (success triggers a full reload), and `myHandler` for delete, report and like. The header and
 * its count views are rebuilt on every load, so the old header is removed before each reload.
 */
package com.elnetro.hunt.activity.lietouquan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elsato.chooseimages.bean.Photo;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.MainActivity;
import com.elnetro.hunt.activity.find.LietouquanPositionDetailActivity;
import com.elnetro.hunt.activity.lietouquan.adapter.ExpressionRelativeLayout;
import com.elnetro.hunt.activity.lietouquan.adapter.FeedDetailAdapter;
import com.elnetro.hunt.activity.lietouquan.adapter.SendMessageListener;
import com.elnetro.hunt.activity.lietouquan.adapter.TextAutoLink;
import com.elnetro.hunt.activity.lietouquan.data.CommentInfo;
import com.elnetro.hunt.activity.lietouquan.data.FeedInfo;
import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;
import com.elnetro.hunt.activity.lietouquan.data.PicInfo;
import com.elnetro.hunt.activity.lietouquan.data.PositionInfo;
import com.elnetro.hunt.activity.lietouquan.data.PostUserInfo;
import com.elnetro.hunt.activity.lietouquan.task.FeedDeleteTask;
import com.elnetro.hunt.activity.lietouquan.task.FeedDetailTask;
import com.elnetro.hunt.activity.lietouquan.task.FeedFollowTask;
import com.elnetro.hunt.activity.lietouquan.task.FeedReportTask;
import com.elnetro.hunt.activity.lietouquan.task.PostFeedCommentTask;
import com.elnetro.hunt.activity.my.UserDetailActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a single feed post. It implements OnClickListener so that the header's layout1
 * (share) and layout2 (like) areas are routed to onClick here.
 */
public class FeedDetailActivity extends BaseActivity implements OnClickListener {
	private FeedDetailAdapter adapter ;
	/**
	 * Comments shown in the list. Starts empty and is replaced by the loaded feed's comment list
	 * on every render. Item clicks index into it with the header offset taken off.
	 */
	private List<CommentInfo> list = new ArrayList<CommentInfo>();
	private ListView listView ;
	/**
	 * Post being shown. It is null until the load finishes when the activity is started with an id
	 * only. It is handed back to the caller on leaving, so local like changes go with it.
	 */
	private FeedInfo feedInfo ;
	private EditText contentEditText;
	/**
	 * Like and comment count views of the current header. initView reassigns them on each rebuild,
	 * so after a reload they point at the newest header.
	 */
	private TextView followTV,commentTV;
	/**
	 * Image loader options: options for avatars, options2 for company logos, options3 for post
	 * pictures.
	 */
	private DisplayImageOptions options,options2,options3;
	/**
	 * Placeholder avatar background, drawn when a poster has no avatar URL; the name's first
	 * letter is shown over it.
	 */
	private Bitmap  bitmap  ;
	private View headView,content_layout;
	/**
	 * User id the next comment replies to. An empty value posts a plain comment. Tapping a comment
	 * row sets it; tapping the header clears it.
	 */
	private String reply_user_id = "" ;
	/**
	 * When true, the next successful load scrolls the list toward its end. It is reset after every
	 * message handled by `handler`, including errors.
	 */
	private boolean needSelection = false ;
	private ExpressionRelativeLayout expressionRelativeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tucao_detail_activity_layout);
		bitmap = BitmapHelper.getImage(getApplicationContext(), R.drawable.name_bg);
		intDisplayImageOptions();
		intDisplayImageOptions2();
		intDisplayImageOptions3();
		// Null when the caller passed only an id or opened the screen from a URI; in those cases
		// the post is loaded below.
		feedInfo = (FeedInfo) getIntent().getSerializableExtra("feedInfo");
		initTitleView(true, true,"勾搭详情");
		ibTitleRight.setImageResource(R.drawable.more_btn);
		expressionRelativeLayout = (ExpressionRelativeLayout) findViewById(R.id.send_message);//输入框，表情，功能 的布局.
		expressionRelativeLayout.setContainerActivity(this);//输入框，表情，功能 相关逻辑控制。
		contentEditText = expressionRelativeLayout.getEditText();//实例化输入框
		// 表情、功能等 回调函数。比如发消息 
		expressionRelativeLayout.setSendMessageListener(new SendMessageListener() {
			@Override
			public void onClickTakePosition() {
			}
			
			@Override
			public void onClickTakePicture() {
			}
			
			@Override
			public void onClickTakePhoto() {
			}
			
			@Override
			public void getAndSendMessage(String content) {//这一步点击发布按钮后的操作；
				// Text from the send bar goes through the emptiness and length checks in
				// uploadComment before anything is posted.
				uploadComment(content);
				
			}
		 });
		listView  = (ListView) findViewById(R.id.mListView);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 of the ListView is the header view, so comments start at position 1.
				// For example, tapping the first comment gives position 1 and list index 0.
				CommentInfo comment = list.get(position - 1);
				// Remembered here and sent by uploadComment, so the next comment is posted as a
				// reply to this comment's author.
				reply_user_id = comment.getUser_id();
				contentEditText.setHint("回复"+comment.getPost_name());
				contentEditText.requestFocus();
				openKeyBoard();
			}
		});
		// Any touch on the list hides the keyboard and emoji panel. Returning false leaves the
		// event to the list, so scrolling and item clicks still work.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				expressionRelativeLayout.hideKeyboardAndExpression();
				return false;
			}
		});
		content_layout = findViewById(R.id.content_layout);
		// With a post already in hand it is rendered at once without a network call. needSelection
		// stays false, so the list is not scrolled.
		if (feedInfo != null){
			initHeadView();
			list = feedInfo.getComment_list();
			adapter = new FeedDetailAdapter(FeedDetailActivity.this, list, imageLoader);
			listView.setAdapter(adapter);
			
		}else{
			String feed_id = getIntent().getStringExtra("feed_id");
			// An empty feed_id extra means the activity was started from a URI, and the id comes
			// from its query. Both branches send users who are not logged in to MainActivity and
			// finish. Both paths then load the feed.
			if (TextUtils.isEmpty(feed_id)){//通过scheme唤起，未登录时跳转到首页
				Uri uri = getIntent().getData();
				feed_id = uri.getQueryParameter("feed_id");
				User user = HuntApplication.getInstance().getUser_2();
				if ((user == null || TextUtils.isEmpty(user.getId())) ){
					Intent intent = new Intent(FeedDetailActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					return ;
				}
				onLoadFeedDetail(feed_id);
			}else{
				User user = HuntApplication.getInstance().getUser_2();
				if ((user == null || TextUtils.isEmpty(user.getId())) ){
					Intent intent = new Intent(FeedDetailActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					return ;
				}
				onLoadFeedDetail(feed_id);
			}
			
		}
		// Puts the cursor in the comment box once setup is done. When the screen is redirected for
		// a logged-out user, the early returns above skip this step.
		contentEditText.requestFocus();
	}
	/**
	 * Avatar options: default_user_icon while loading, for an empty URI and on failure. Results
	 * are cached in memory and on disk and decoded as RGB_565.
	 */
	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.default_user_icon)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_user_icon)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.default_user_icon)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成
	}
	/**
	 * Returns the current feedInfo, including any like change made in onClick, with RESULT_OK so
	 * the caller can refresh its copy. The back key takes the same path.
	 */
	@Override
	protected void onLeftTitleImageButtonClick() {
		Intent intent = new Intent();
		intent.putExtra("feedInfo", feedInfo);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onBackPressed() {
         onLeftTitleImageButtonClick();
	}
	@Override
	protected void onRightTitleImageButtonClick() {
		if (feedInfo == null){
			return ;
		}
		String[] items ;
		// The current user id is compared with the post's author id to pick the menu items; the
		// same test is repeated when an item is chosen.
		if (HuntApplication.getInstance().getUser_2().getId().equals(feedInfo.getPost_user_id())){
			items = new String[] { "分享", "删除" ,"取消"};
		}else{
			items = new String[] { "分享", "举报" ,"取消"};
		}
		new AlertDialog.Builder(new ContextThemeWrapper(FeedDetailActivity.this,R.style.Dialog_Theme)).setTitle("选择").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only indexes 0 and 1 are handled, so choosing the last item just closes the
				// dialog.
				if (which == 0) {
					String title = "实名勾搭【人人猎头】" ;
					String text = feedInfo.getPost_user_info().getName() +"说"+feedInfo.getContent();
					String url = "http://m.share.example/letter/hunter_quan?feed_id=" + feedInfo.getFeed_id();
					int type = 1 ;
					onClickShare(title, text, url, type);
				}else if (which == 1){
					if (HuntApplication.getInstance().getUser_2().getId().equals(feedInfo.getPost_user_id())){
						showProgressDialog();
						// The delete and report tasks both send their results to myHandler, which
						// closes the progress dialog that was shown just before.
						FeedDeleteTask task = new FeedDeleteTask(getApplicationContext(), myHandler, feedInfo.getFeed_id());
						task.execute();
					}else{
						showProgressDialog();
						FeedReportTask task = new FeedReportTask(getApplicationContext(), myHandler, feedInfo.getFeed_id());
						task.execute();
					}
				}
			}
		}).setCancelable(true).show();
	}
	
	/**
	 * Inflates a fresh header and appends it to the list. Because each call adds another header,
	 * every reload path first removes the previous one. It then picks the layout by feed_type and
	 * sets the like and comment counts.
	 */
	private void initHeadView(){
		ViewHolder viewHolder = new ViewHolder();
		headView = initView(viewHolder);
		listView.addHeaderView(headView);
		if (feedInfo != null){
			int feed_type = feedInfo.getFeed_type();//1按图片动态展示，其余按职位展示
			if (feed_type == 1){
				setImageView(viewHolder, feedInfo);
			}else {
				setPositionView(viewHolder, feedInfo);
			}
			int is_tu = feedInfo.getAlready_thumbup();
			if (is_tu == 1){
				followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_select), null, null, null) ;
			}else{
				followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_normal), null, null, null) ;
			}
			commentTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_reply), null, null, null) ;
			int thumbup_count = feedInfo.getThumbup_count();
			// Counts are capped for display. For example, 0 shows the placeholder word, 5 shows
			// "5", and 150 shows "99+". The same rule applies to the comment count below.
			if (thumbup_count > 0){
				followTV.setText(thumbup_count > 99 ? "99+" : ""+thumbup_count);
			}else {
				followTV.setText("赞");
			}
			int comment_count = feedInfo.getComment_count();
			if (comment_count > 0){
				commentTV.setText(comment_count > 99 ? "99+" : ""+comment_count);
			}else {
				commentTV.setText("评论");
			}
			// Tapping the post itself clears the reply target and hint, so the next comment is a
			// plain one.
			headView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reply_user_id = "";
					contentEditText.setHint("");
				}
			});
		}
	}
	
	/**
	 * Receives delete, report and like results. The progress dialog is closed for every message.
	 * If the activity is finishing, pending messages are dropped. Code -1 shows the message text;
	 * code 1 sets RESULT_OK without the feed and finishes; code 2 only shows a toast. Any other
	 * code is ignored.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			closeProgress();
			if (isFinishing()){
				myHandler.removeCallbacksAndMessages(null);
			}else{
			switch (msg.what) {
			case -1:
				showToast((String)msg.obj);
				break;
			case 1:
				showToast("删除成功");
				setResult(RESULT_OK);
				finish();
				break;
			case 2 :
				showToast("举报成功");
				break;
			default:
				break;
			}
		  }
		};
	};
	
	
	/**
	 * Receives FeedDetailTask results. Code -1 carries an error text and code 0 carries the loaded
	 * FeedInfo. Messages that arrive while finishing are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()){
			
			}else{
			switch (msg.what) {
			case -1:
				// Shows the error with a retry button. The retry hides the content and reruns the
				// load with this same handler.
				stopLoading((String)msg.obj, "重新加载", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						content_layout.setVisibility(View.GONE);
						startLoading();
						String feed_id = getIntent().getStringExtra("feed_id");
						if (TextUtils.isEmpty(feed_id )){
							// The retry prefers the feed_id extra. When the activity was opened
							// from a URI, that extra is empty, so it falls back to the id of the
							// feed already loaded. If no feed has loaded yet, the id is read
							// from the URI again.
							feed_id = feedInfo != null ? feedInfo.getFeed_id() : getIntent().getData().getQueryParameter("feed_id");
						}
						FeedDetailTask questionDetailTask = new FeedDetailTask(getApplicationContext(), handler,feed_id);
						questionDetailTask.execute();
					}
				});
				break;
			case 0:
				stopLoading();
				content_layout.setVisibility(View.VISIBLE);
				// Replaces the post, rebuilds the header and builds a new adapter over the new
				// comment list, so views and data always match the latest load.
				feedInfo = (FeedInfo) msg.obj;
				initHeadView();
				list = feedInfo.getComment_list();
				adapter = new FeedDetailAdapter(FeedDetailActivity.this, list, imageLoader);
				listView.setAdapter(adapter);
				if (needSelection){
					// The selection position counts the header as position 0.
					listView.setSelection(list.size() - 1);
				}
				break;
			default:
				break;
			}
			needSelection = false;
		 }
		};
		};
		/**
		 * Receives PostFeedCommentTask results. On success it clears the box, removes the header
		 * and reloads the whole post, so the new comment and counts come from the server. On
		 * failure it shows the error text.
		 */
		private Handler uploadHandler = new Handler() {
			public void handleMessage(Message msg) {
				if 	(isFinishing()){
					removeCallbacksAndMessages(null);
				}else{
				closeProgress();
				switch (msg.what) {
				case 0:
					needSelection = true;
					contentEditText.setText(null);
					listView.removeHeaderView(headView);
					onLoadFeedDetail(feedInfo.getFeed_id());
					break;
					
				case -1:
					showToast((String)msg.obj);
					break;
				}
			}
			};
		};
	
		/**
		 * Rejects empty input, then limits length by GBK byte count: 280 bytes. In GBK a Chinese
		 * character takes two bytes and ASCII takes one. So 140 Chinese characters pass and 141
		 * (282 bytes) are rejected, while up to 280 ASCII letters pass. If GBK encoding is not
		 * available, the check is skipped and posting goes ahead.
		 */
		public void uploadComment(String content){
			if (TextUtils.isEmpty(content)){
				showToast("请输入评论内容");
			}else{
				try {
					byte[] b = content.getBytes("GBK");
					if (b.length > 280 ){
						showToast("话题内容不能超过140个字");
						return ;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				showProgressDialog();
				// Passes the post id and the current reply target; an empty reply_user_id means a
				// plain comment.
				PostFeedCommentTask commentPostTask = new PostFeedCommentTask(getApplicationContext(), uploadHandler, content , feedInfo.getFeed_id(), reply_user_id);
				commentPostTask.execute();
		    }
		};
	/**
	 * Shared load path for the first load and for reloads. It sets needSelection, so a successful
	 * load scrolls the list, and clears the input. It removes the current header before the new
	 * one is added and hides the content behind the loading view. The result arrives on `handler`.
	 */
	private void onLoadFeedDetail(String feed_id){
		needSelection = true;
		contentEditText.setText(null);
		listView.removeHeaderView(headView);
		content_layout.setVisibility(View.GONE);
		startLoading();
		FeedDetailTask questionDetailTask = new FeedDetailTask(getApplicationContext(), handler,feed_id);
		questionDetailTask.execute();
	}
	
	@Override
	public void onClick(View v) {
    switch (v.getId()) {
    case R.id.layout1:
    	String title = "实名勾搭【人人猎头】" ;
		String text = feedInfo.getPost_user_info().getName() +"说"+feedInfo.getContent();
		String url = "http://m.share.example/letter/hunter_quan?feed_id=" + feedInfo.getFeed_id();
		int type = 1 ;
		onClickShare(title, text, url, type);
			
		break;
	case R.id.layout2:
		int is_tu = feedInfo.getAlready_thumbup();
		if (is_tu == 1){
			int tu_count = feedInfo.getThumbup_count();
			tu_count -- ;
			if (tu_count < 0){
				tu_count = 0;
			}
			feedInfo.setThumbup_count(tu_count);
			feedInfo.setAlready_thumbup(0);
		}else{
			int tu_count = feedInfo.getThumbup_count();
			tu_count ++ ;
			feedInfo.setThumbup_count(tu_count);
			feedInfo.setAlready_thumbup(1);
		}
		int thumbup_count = feedInfo.getThumbup_count();
		if (thumbup_count > 0){
			followTV.setText(thumbup_count > 99 ? "99+" : "" + thumbup_count);
		}else {
			followTV.setText("赞");
		}
		
		if (feedInfo.getAlready_thumbup() == 1){
			followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_select), null, null, null) ;
		}else{
			followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_normal), null, null, null) ;
		}
		// Sends the new state, 1 for liked and 0 for not. The result goes to myHandler.
		FeedFollowTask task = new FeedFollowTask(getApplicationContext(), myHandler, feedInfo.getFeed_id(), feedInfo.getAlready_thumbup());
		task.execute();
		break;
	default:
		break;
	}
	}
	
	
	/**
	 * Renders a picture post (feed_type 1): avatar or initial, name with badge, job line,
	 * linkified text, and pictures. It hides the position and friend sections. Both the avatar and
	 * the name open the poster's profile.
	 */
	private void setImageView(final ViewHolder viewHolder,final FeedInfo feedInfo){
		viewHolder.bottom_layout.setVisibility(View.VISIBLE);
		viewHolder.profile_layout.setVisibility(View.VISIBLE);
		viewHolder.position_layout.setVisibility(View.GONE);
		viewHolder.friend_info_layout.setVisibility(View.GONE);
		PostUserInfo userinfo = feedInfo.getPost_user_info();
		String username = userinfo.getName();
		String url = userinfo.getAvatar();
		if (TextUtils.isEmpty(url)) {
			viewHolder.iconImageView.setImageBitmap(bitmap);
			// Without an avatar, the first letter of the name is drawn over the placeholder
			// bitmap. An empty or missing name leaves the letter blank.
			viewHolder.name_firstTV.setText(TextUtils.isEmpty(username) ? "" : username.substring(0, 1).toUpperCase());
			viewHolder.name_firstTV.setVisibility(View.VISIBLE);
		} else {
			viewHolder.name_firstTV.setVisibility(View.GONE);
			 imageLoader.displayImage(url,
			 viewHolder.iconImageView, options);
		}
		 viewHolder.iconImageView.setOnClickListener(new OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {
		 Intent intent = new Intent(FeedDetailActivity.this,
		 UserDetailActivity.class);
		 intent.putExtra("intentUserId", feedInfo.getPost_user_id());
		 startActivity(intent);
		 }
		 });
		 
		 viewHolder.nameTV.setOnClickListener(new OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {
		 Intent intent = new Intent(FeedDetailActivity.this,
		 UserDetailActivity.class);
		 intent.putExtra("intentUserId", feedInfo.getPost_user_id());
		 startActivity(intent);
		 }
		 });
		viewHolder.nameTV.setText(username);
		
		// A VIP flag of "1" adds the verify icon to the right of the name; any other value removes
		// it.
		if ("1".equals(userinfo.getIs_vip())) {
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, BitmapHelper.getDrawable(this, R.drawable.hunter_verify), null);
		}else{
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	
		// Builds the job line. With position "HR" and company "Acme" it gives "HR@Acme". With only
		// one of them, that one is used. With neither, the line is empty.
		String positionName = "";
		if (TextUtils.isEmpty(userinfo.getPosition())) {
			if (!TextUtils.isEmpty(userinfo.getCompany())) {
				positionName = userinfo.getCompany();
			}
		} else {
			if (!TextUtils.isEmpty(userinfo.getCompany())) {
				positionName = userinfo.getPosition() + "@" + userinfo.getCompany();
			} else {
				positionName = userinfo.getPosition();
			}

		}
		viewHolder.positionTV.setText(positionName);
		// Unlike setPositionView, which uses plain setText, the text here goes through
		// TextAutoLink so that links in it become spans.
		TextAutoLink.parseString(this, viewHolder.contentTV, new SpannableString(feedInfo.getContent()));
		final List<PicInfo> pics = feedInfo.getPics();
		if (pics != null && !pics.isEmpty()) {
			viewHolder.image_layout.setVisibility(View.VISIBLE);
			// Clears old picture views so that drawing the same header again does not add
			// duplicates.
			viewHolder.image_layout.removeAllViews();
			// A single picture is sized from its URL. The text between the first and last "_" is
			// read as width, and the text between the last "_" and the last "." as height. For
			// example, "p_800_1200.jpg" gives 800 by 1200.
			if (pics.size() == 1){
				 final ImageView imageView = new ImageView(this);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageMaxWidth , imageMaxHeight);
				final String uri = pics.get(0).getPic_url();
				String thmbUrl = imageThmb;
				try{
                  int imageWidth = Integer.parseInt(uri.substring(uri.indexOf("_") + 1, uri.lastIndexOf("_")));
                  int imageHeight = Integer.parseInt(uri.substring(uri.lastIndexOf("_") + 1, uri.lastIndexOf(".")));
                  int width =imageWidth;
                  int height =imageHeight;
                  // The image is scaled down only when both sides exceed the target: half the
                  // screen width and a third of the screen height. The larger ratio is used, so
                  // both sides fit. On a 1080x1920 screen the target is 540x640; 800x1200 gives
                  // ratios 1.48 and 1.875, so the picture is drawn at 426x640. Pictures under
                  // either target keep their size.
                  final float targetWidth = (float) (screenWidth / 2.0);
                  final float targetHeight = (float) (screenHeight / 3.0);
                    if (imageWidth > targetWidth && imageHeight > targetHeight){
                            float hScaleFactor = imageWidth / targetWidth;
                            float vScaleFactor = imageHeight / targetHeight;
                            float scaleFactor = Math.max(hScaleFactor, vScaleFactor);
                            width = (int) (imageWidth / scaleFactor);
                            height = (int) (imageHeight / scaleFactor);
                          	}
                          params = new LinearLayout.LayoutParams(width , height);
                           	 // The computed size is appended as a query on the picture URL. If
                           	 // parsing fails, the exception is swallowed and the default size and
                           	 // query set above are used.
                           	 thmbUrl = "?imageView/2/w/"+ width + "/h/" + height;
				}catch (Exception ignore) {}
                          viewHolder.image_layout.addView(imageView, params);
                          imageLoader.displayImage(uri + thmbUrl, imageView, options3);			
                          // Tapping the single picture opens the viewer with just that photo.
                          imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FeedDetailActivity.this,
							ViewPagerActivity.class);
					ArrayList<Photo> list = new ArrayList<Photo>();
					Photo photo = new Photo();
					photo.imgPath = uri;
					list.add(photo);
					intent.putExtra("list_data", list);
					startActivity(intent);
				}
			});
			}else{
				// Several pictures are drawn as equal squares, a third of the screen width after
				// four 10dp gaps. For example, 1080px at 3px per dp gives (1080 - 120) / 3 =
				// 320px.
				int width = (screenWidth - CommonUtil.dip2px(this, 10) * 4) / 3;
				int height = width ;
				for (int i = 0; i < pics.size(); i++) {
					final ImageView imageView = new ImageView(this);
					// The loop index is stored as the view id, so a tap can tell the viewer which
					// picture to open first.
					imageView.setId(i);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							width, height);
					// Only the second picture gets left and right margins; these make the gaps
					// between three pictures in a row.
					if (i == 1){
						params.setMargins(CommonUtil.dip2px(this, 10), 0,
								CommonUtil.dip2px(this, 10), 0);
					}
					final String uri = pics.get(i).getPic_url();
					String image_url = uri + "?imageView/2/w/"+ width + "/h/" + height;
					imageLoader.displayImage(image_url, imageView, options3);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FeedDetailActivity.this,
									ViewPagerActivity.class);
							ArrayList<Photo> list = new ArrayList<Photo>();
							// The viewer gets every picture of the post and opens at the tapped
							// one.
							for (int j = 0; j < pics.size(); j++) {
								String url = pics.get(j).getPic_url();
								Photo photo = new Photo();
								photo.imgPath = url;
								list.add(photo);
							}
							intent.putExtra("list_data", list);
							intent.putExtra("select_position", imageView.getId());
							startActivity(intent);
						}
					});
				viewHolder.image_layout.addView(imageView, params);
}
		 }
		} else {
			viewHolder.image_layout.setVisibility(View.GONE);
		}
		// Repeats the like and count setup from initHeadView on the same views, so this method
		// draws the full header when called alone.
		int is_tu = feedInfo.getAlready_thumbup();
		if (is_tu == 1){
			followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_select), null, null, null) ;
		}else{
			followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_normal), null, null, null) ;
		}
		commentTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_reply), null, null, null) ;
		int thumbup_count = feedInfo.getThumbup_count();
		if (thumbup_count > 0){
			followTV.setText(thumbup_count > 99 ? "99+" : ""+thumbup_count);
		}else {
			followTV.setText("赞");
		}
		int comment_count = feedInfo.getComment_count();
		if (comment_count > 0){
			commentTV.setText(comment_count > 99 ? "99+" : ""+comment_count);
		}else {
			commentTV.setText("评论");
		}
		// Both action areas go to this activity's onClick, which tells them apart by view id.
		viewHolder.layout2.setOnClickListener(this);
		viewHolder.layout1.setOnClickListener(this);
	}
	
	/**
	 * Logo options for the position card: default_position_logo for loading, empty and failure,
	 * with memory and disk caching.
	 */
	private void intDisplayImageOptions2() {
		options2 = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.default_position_logo)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_position_logo)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.default_position_logo)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成
	}
	
	
	/**
	 * Picture options for post images: default_load_image for loading, empty and failure, with
	 * memory and disk caching.
	 */
	private void intDisplayImageOptions3() {
		options3 = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.default_load_image)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_load_image)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.default_load_image)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成
	}
	
	/**
	 * Renders a post of any type other than 1 as a position card. The profile part matches
	 * setImageView, the text is set plainly and pictures are hidden. The card opens the position
	 * detail screen.
	 */
	private void setPositionView(ViewHolder viewHolder,final FeedInfo feedInfo){
		viewHolder.bottom_layout.setVisibility(View.VISIBLE);
		viewHolder.profile_layout.setVisibility(View.VISIBLE);
		viewHolder.position_layout.setVisibility(View.VISIBLE);
		viewHolder.friend_info_layout.setVisibility(View.GONE);
		viewHolder.image_layout.setVisibility(View.GONE);
		PostUserInfo userinfo = feedInfo.getPost_user_info();
		String username = userinfo.getName();
		String url = userinfo.getAvatar();
		if (TextUtils.isEmpty(url)) {
			viewHolder.iconImageView.setImageBitmap(bitmap);
			viewHolder.name_firstTV.setText(TextUtils.isEmpty(username) ? "" : username.substring(0, 1).toUpperCase());
			viewHolder.name_firstTV.setVisibility(View.VISIBLE);
		} else {
			viewHolder.name_firstTV.setVisibility(View.GONE);
			 imageLoader.displayImage(url,
			 viewHolder.iconImageView, options);
		}
		 viewHolder.iconImageView.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 Intent intent = new Intent(FeedDetailActivity.this,
		 UserDetailActivity.class);
		 intent.putExtra("intentUserId", feedInfo.getPost_user_id());
		 startActivity(intent);
		 }
		 });
		 viewHolder.nameTV.setOnClickListener(new OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {
		 Intent intent = new Intent(FeedDetailActivity.this,
		 UserDetailActivity.class);
		 intent.putExtra("intentUserId", feedInfo.getPost_user_id());
		 startActivity(intent);
		 }
		 });
		viewHolder.nameTV.setText(username);
		if ("1".equals(userinfo.getIs_vip())) {
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, BitmapHelper.getDrawable(this, R.drawable.hunter_verify), null);
		}else{
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	
		
		String positionName = "";
		if (TextUtils.isEmpty(userinfo.getPosition())) {
			if (!TextUtils.isEmpty(userinfo.getCompany())) {
				positionName = userinfo.getCompany();
			}
		} else {
			if (!TextUtils.isEmpty(userinfo.getCompany())) {
				positionName = userinfo.getPosition() + "@" + userinfo.getCompany();
			} else {
				positionName = userinfo.getPosition();
			}

		}
		viewHolder.positionTV.setText(positionName);
		viewHolder.contentTV.setText(feedInfo.getContent());
		final PositionInfo positionInfo = feedInfo.getPosition_info();
		// Passes the position id and a fixed type string that the detail screen receives.
		viewHolder.position_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FeedDetailActivity.this, LietouquanPositionDetailActivity.class);
				intent.putExtra("intentPositionId", positionInfo.getId());
				intent.putExtra("intentType", "actionTypeLietouquan");
				startActivity(intent);
				
			}
		});
		
		String logoUrl = positionInfo.getCompanylogo();
		imageLoader.displayImage(logoUrl, viewHolder.position_logo, options2);
		// Title line as name followed by city in parentheses, such as "Designer (Shanghai)". The
		// next line joins salary, education and work years with " | ".
		viewHolder.position_name_TV.setText(positionInfo.getName() + " (" + positionInfo.getCity_name() + ")");
		viewHolder.position_info_TV.setText(positionInfo.getSalaryname() + " | " + positionInfo.getEdulevel() + " | " + positionInfo.getWorkyear());
		HuntInfo huntInfo = positionInfo.getHunter_info();
		// The publisher line is hidden when the position carries no hunter info.
		if (huntInfo == null){
			viewHolder.position_tags_TV.setVisibility(View.GONE);
		}else{
			viewHolder.position_tags_TV.setVisibility(View.VISIBLE);
			viewHolder.position_tags_TV.setText("发布人：" + huntInfo.getName() + "   能力值：" + huntInfo.getEnergy());
		}
		if (feedInfo.getAlready_thumbup() == 1){
			followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_select), null, null, null) ;
		}else{
			followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_normal), null, null, null) ;
		}
		commentTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_reply), null, null, null) ;
		int thumbup_count = feedInfo.getThumbup_count();
		if (thumbup_count > 0){
			followTV.setText(thumbup_count > 99 ? "99+" : ""+thumbup_count);
		}else {
			followTV.setText("赞");
		}
		int comment_count = feedInfo.getComment_count();
		if (comment_count > 0){
			commentTV.setText(comment_count > 99 ? "99+" : ""+comment_count);
		}else {
			commentTV.setText("评论");
		}
		viewHolder.layout2.setOnClickListener(this);
		viewHolder.layout1.setOnClickListener(this);
	}
	
	/**
	 * Inflates the header layout without a parent, looks up its views into the holder, and points
	 * the activity's followTV and commentTV at this header. It then adds 10dp of padding above and
	 * below.
	 */
	private View initView(ViewHolder viewHolder){
		View view = getLayoutInflater().inflate(R.layout.lietou_quan_list_item_layout, null);
		viewHolder.profile_layout = (LinearLayout) view.findViewById(R.id.profile_layout);
		viewHolder.position_layout = (LinearLayout) view.findViewById(R.id.position_layout);
		viewHolder.friend_info_layout = (LinearLayout) view.findViewById(R.id.friend_info_layout);
		viewHolder.image_layout = (LinearLayout) view.findViewById(R.id.image_layout);
		viewHolder.bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		viewHolder.positionTV = (TextView) view.findViewById(R.id.position);
		viewHolder.name_firstTV = (TextView) view.findViewById(R.id.name_first);
		viewHolder.iconImageView = (ImageView) view.findViewById(R.id.icon);
		viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
		viewHolder.nameTV = (TextView) view.findViewById(R.id.name);
		viewHolder.contentTV = (TextView) view.findViewById(R.id.content);
		viewHolder.position_logo = (ImageView) view.findViewById(R.id.position_logo);
		viewHolder.position_name_TV = (TextView) view.findViewById(R.id.position_name);
		viewHolder.position_info_TV = (TextView) view.findViewById(R.id.position_info);
		viewHolder.position_tags_TV = (TextView) view.findViewById(R.id.position_tags);
		viewHolder.friend_info_icon = (ImageView) view.findViewById(R.id.friend_info_icon);
		viewHolder.friend_info_name_TV = (TextView) view.findViewById(R.id.friend_info_name);
		viewHolder.friend_info_position_TV = (TextView) view.findViewById(R.id.friend_info_position);
		followTV = (TextView) view.findViewById(R.id.follow_count);
		commentTV = (TextView) view.findViewById(R.id.comment_count);
		viewHolder.layout1 = view.findViewById(R.id.layout1);
		viewHolder.layout2 = view.findViewById(R.id.layout2);
		viewHolder.layout3 = view.findViewById(R.id.layout3);
		view.setPadding(0, CommonUtil.dip2px(getApplicationContext(), 10), 0, CommonUtil.dip2px(getApplicationContext(), 10));
		return view ;
	}
	/**
	 * Views of one header. A new holder is filled for each header built, so the rendering methods
	 * never touch views of an old header.
	 */
	private class ViewHolder{
		LinearLayout profile_layout;
		LinearLayout position_layout;
		LinearLayout friend_info_layout;
		LinearLayout image_layout;
		LinearLayout bottom_layout;
		TextView positionTV;
		TextView name_firstTV;
		ImageView iconImageView;
		ImageView imageView;
		TextView nameTV;
		TextView contentTV;
		
		ImageView position_logo;
		TextView position_name_TV;	
		TextView position_info_TV;	
		TextView position_tags_TV;
		
		ImageView friend_info_icon;
		TextView friend_info_name_TV;	
		TextView friend_info_position_TV;
		
		View layout1 ;
		View layout2 ;
		View layout3 ;
		
	}
}
