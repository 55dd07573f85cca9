/*
 * Shows one post with its comment list, and lets the signed-in user reply, like, share, delete or
 * report it. onCreate checks for a logged-in user and starts TucaoDetailTask, whose result arrives
 * on handler; on success handler stores the Tucao, builds the header view from it and binds the
 * comments to TucaoDetailAdapter. A posted comment goes through PostTucaoCommentTask to
 * uploadHandler, which on success removes the header and reloads everything, setting needSelection
 * so the reload scrolls toward the end. Delete and report results go to myHandler. Leaving the
 * screen by back or the title button returns the current Tucao as the activity result.
 */
package com.elnetro.hunt.activity.lietouquan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.elsato.chooseimages.bean.Photo;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.MainActivity;
import com.elnetro.hunt.activity.lietouquan.adapter.ExpressionRelativeLayout;
import com.elnetro.hunt.activity.lietouquan.adapter.SendMessageListener;
import com.elnetro.hunt.activity.lietouquan.adapter.TextAutoLink;
import com.elnetro.hunt.activity.lietouquan.adapter.TucaoDetailAdapter;
import com.elnetro.hunt.activity.lietouquan.data.PicInfo;
import com.elnetro.hunt.activity.lietouquan.data.Tucao;
import com.elnetro.hunt.activity.lietouquan.data.TucaoComment;
import com.elnetro.hunt.activity.lietouquan.data.TucaoCommentDetail;
import com.elnetro.hunt.activity.lietouquan.task.PostTucaoCommentTask;
import com.elnetro.hunt.activity.lietouquan.task.TucaoDeleteTask;
import com.elnetro.hunt.activity.lietouquan.task.TucaoDetailTask;
import com.elnetro.hunt.activity.lietouquan.task.TucaoFollowTask;
import com.elnetro.hunt.activity.lietouquan.task.TucaoReportTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class TucaoDetailActivity extends BaseActivity implements OnClickListener {

	private ListView listView;
	/**
	 * Replaced by the loaded comment list on each successful load; the item-click listener reads
	 * replies from whichever list is current.
	 */
	private List<TucaoComment> list = new ArrayList<TucaoComment>();
	private TucaoDetailAdapter adapter;
	private String tc_id;
	private View content_layout;
	private EditText contentEditText;
	private ExpressionRelativeLayout expressionRelativeLayout;
	/**
	 * Stays null until the first successful load, so code that runs before that must check it, as
	 * the right title button does.
	 */
	private Tucao tucao;
	private View headView;

	private TextView followTV;

	private TextView commentTV;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tucao_detail_activity_layout);
		intDisplayImageOptions();
		initTitleView(true, true, "八卦详情");

		ibTitleRight.setImageResource(R.drawable.more_btn);

		expressionRelativeLayout = (ExpressionRelativeLayout) findViewById(R.id.send_message);
		expressionRelativeLayout.setContainerActivity(TucaoDetailActivity.this);
		contentEditText = expressionRelativeLayout.getEditText();
		expressionRelativeLayout.setSendMessageListener(new SendMessageListener() {

			@Override
			public void getAndSendMessage(String content) {
				uploadComment(content);
			}

			@Override
			public void onClickTakePosition() {
			}

			@Override
			public void onClickTakePicture() {
			}

			@Override
			public void onClickTakePhoto() {
			}
		});

		listView = (ListView) findViewById(R.id.mListView);
		// The post id comes from an intent extra, or otherwise from the tc_id query parameter of
		// the intent's data URI; either way a missing user or user id sends the app to
		// MainActivity and ends this screen before anything loads.
		tc_id = getIntent().getStringExtra("tc_id");
		if (TextUtils.isEmpty(tc_id)) {
			tc_id = getIntent().getData().getQueryParameter("tc_id");
			User user = HuntApplication.getInstance().getUser_2();
			if (user == null || TextUtils.isEmpty(user.getId())) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		} else {
			User user = HuntApplication.getInstance().getUser_2();

			if (user == null || TextUtils.isEmpty(user.getId())) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		}
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has a header view at position 0, so row positions are one past the
				// comment index: tapping position 1 reads comment 0 and sets the reply target to
				// "1楼 name".
				TucaoComment comment = list.get(position - 1);
				// Kept until the header is tapped, and passed as the reply target with every later
				// post.
				comment_nick = position + "楼 " + comment.getUser_name();
				contentEditText.setHint("回复" + comment.getUser_name());
			}

		});

		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the list still scrolls and gets
				// item clicks after the keyboard and expression panel are hidden.
				expressionRelativeLayout.hideKeyboardAndExpression();
				return false;
			}
		});

		content_layout = findViewById(R.id.content_layout);
		// The content stays hidden until the detail load succeeds; the loading view is shown in
		// its place.
		content_layout.setVisibility(View.GONE);
		startLoading();
		TucaoDetailTask questionDetailTask = new TucaoDetailTask(getApplicationContext(), handler, tc_id);
		questionDetailTask.execute();

		contentEditText.requestFocus();

	}

	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_position_logo).showImageForEmptyUri(R.drawable.default_position_logo)
		        .showImageOnFail(R.drawable.default_position_logo).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
		        .displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	protected void onLeftTitleImageButtonClick() {
		Intent intent = new Intent();
		intent.putExtra("tucao", tucao);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onBackPressed() {
		onLeftTitleImageButtonClick();
	}

	@Override
	protected void onRightTitleImageButtonClick() {
		if (tucao == null) {
			return;
		}

		String[] items;
		// The post's author gets a delete option in slot 1, anyone else a report option there;
		// slot 2 only closes the dialog.
		if (HuntApplication.getInstance().getUser_2().getId().equals(tucao.getUser_id())) {
			items = new String[] { "分享", "删除", "取消" };
		} else {
			items = new String[] { "分享", "举报", "取消" };
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("选择").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					String title = "匿名八卦【示例应用】";
					String text = tucao.getContent();
					String url = "http://share.example/letter/baguainfo?tc_id=" + tucao.getTc_id();
					int type = 1;
					onClickShare(title, text, url, type);
				} else if (which == 1) {
					// Ownership is checked again when the item is chosen, so slot 1 starts the
					// delete task for the author and the report task otherwise, both reporting to
					// myHandler.
					if (HuntApplication.getInstance().getUser_2().getId().equals(tucao.getUser_id())) {
						showProgressDialog();
						TucaoDeleteTask task = new TucaoDeleteTask(getApplicationContext(), myHandler, tc_id);
						task.execute();
					} else {
						showProgressDialog();
						TucaoReportTask task = new TucaoReportTask(getApplicationContext(), myHandler, tc_id);
						task.execute();
					}

				}
			}
		}).setCancelable(true).show();

	}

	private void initHeadView() {
		// Called on every successful load; uploadHandler removes the old header before reloading,
		// so at most one header is attached at a time.
		headView = getLayoutInflater().inflate(R.layout.tucao_list_item_layout, null);

		headView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the post itself clears the reply target, so the next comment replies to
				// the post rather than to a floor.
				comment_nick = "";
				contentEditText.setHint("");
			}
		});

		headView.setPadding(0, CommonUtil.dip2px(getApplicationContext(), 10), 0, CommonUtil.dip2px(getApplicationContext(), 10));
		listView.addHeaderView(headView);
		initHeadData();
	}

	private void initHeadData() {
		TextView contentTV = (TextView) headView.findViewById(R.id.content);
		TextView atTV = (TextView) headView.findViewById(R.id.at);
		followTV = (TextView) headView.findViewById(R.id.follow_count);
		commentTV = (TextView) headView.findViewById(R.id.comment_count);

		View layout1 = headView.findViewById(R.id.layout1);
		View layout2 = headView.findViewById(R.id.layout2);

		TextAutoLink.parseString(this, contentTV, new SpannableString(tucao.getContent()));
		String at = tucao.getAt();
		if (TextUtils.isEmpty(at)) {
			atTV.setVisibility(View.GONE);
		} else {
			atTV.setVisibility(View.VISIBLE);
			atTV.setText(new StringBuilder("@").append(at).toString());
		}

		int is_tu = tucao.getAlready_thumbup();
		if (is_tu == 1) {
			followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_select), null, null, null);
		} else {
			followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_normal), null, null, null);
		}
		commentTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_reply), null, null, null);
		int thumbup_count = tucao.getThumbup_count();
		if (thumbup_count > 0) {
			// Counts above 99 are capped for display, so 150 shows "99+", while zero shows the
			// plain label instead of a number.
			followTV.setText(thumbup_count > 99 ? "99+" : thumbup_count + "");
		} else {
			followTV.setText("赞");
		}

		int comment_count = tucao.getComment_count();
		if (comment_count > 0) {
			commentTV.setText(comment_count > 99 ? "99+" : comment_count + "");
		} else {
			commentTV.setText("评论");
		}
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);

		LinearLayout image_layout = (LinearLayout) headView.findViewById(R.id.image_layout);

		List<PicInfo> pics = tucao.getPics();
		if (pics == null || pics.isEmpty()) {
			// Without pictures the text gets a 100dp minimum height and the picture row is hidden.
			contentTV.setMinHeight(CommonUtil.dip2px(this, 100));
			image_layout.setVisibility(View.GONE);
		} else {
			contentTV.setMinHeight(0);
			image_layout.setVisibility(View.VISIBLE);
			image_layout.removeAllViews();

			if (pics.size() == 1) {
				final ImageView imageView = new ImageView(this);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				// Fallback size and thumbnail suffix, used when the size cannot be parsed from the
				// URL below.
				LayoutParams params = new LayoutParams(imageMaxWidth, imageMaxHeight);

				String uri = pics.get(0).getPic_url();
				String thmbUrl = imageThmb;
				try {
					// Expects a URL like name_640_480.jpg: width is between the first and last
					// underscore, height between the last underscore and the last dot. Any parse
					// failure is caught and the fallback size is kept.
					int imageWidth = Integer.parseInt(uri.substring(uri.indexOf("_") + 1, uri.lastIndexOf("_")));
					int imageHeight = Integer.parseInt(uri.substring(uri.lastIndexOf("_") + 1, uri.lastIndexOf(".")));
					int width = imageWidth;
					int height = imageHeight;

					float targetWidth = (float) (screenWidth / 2.0);
					float targetHeight = (float) (screenHeight / 3.0);

					// Scaling happens only when both sides exceed the target. With a 1080x1920
					// screen the target is 540x640; a 1200x900 image gives factors 2.22 and 1.41,
					// so it scales by 2.22 to 540x405. A 1200x500 image is left at full size.
					if (imageWidth > targetWidth && imageHeight > targetHeight) {
						float hScaleFactor = imageWidth / targetWidth;
						float vScaleFactor = imageHeight / targetHeight;
						// 取较大的缩放比例，保证图片完整缩放到目标区域内
						float scaleFactor = Math.max(hScaleFactor, vScaleFactor);
						width = (int) (imageWidth / scaleFactor);
						height = (int) (imageHeight / scaleFactor);
					}

					params = new LayoutParams(width, height);
					// The computed size is appended to the image URL as a query requesting that
					// width and height.
					thmbUrl = new StringBuilder("?imageView/2/w/").append(width).append("/h/").append(height).toString();

				} catch (Exception e) {
				}

				image_layout.addView(imageView, params);
				imageLoader.displayImage(new StringBuilder(String.valueOf(uri)).append(thmbUrl).toString(), imageView, options);

				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TucaoDetailActivity.this, ViewPagerActivity.class);
						ArrayList<Photo> list = new ArrayList<Photo>();
						Photo photo = new Photo();
						photo.imgPath = uri;
						list.add(photo);
						intent.putExtra("list_data", list);
						startActivity(intent);
					}
				});

			} else {
				// Three square cells share the screen width minus four 10dp gaps; at 1080px wide
				// with 10dp = 30px each cell is (1080 - 120) / 3 = 320px.
				int width = (screenWidth - CommonUtil.dip2px(this, 10) * 4) / 3;
				int height = width;
				for (int i = 0; i < pics.size(); i++) {
					final ImageView imageView = new ImageView(this);
					// The view id holds the picture index, read back as select_position so the
					// viewer opens on the tapped picture.
					imageView.setId(i);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					LayoutParams params = new LayoutParams(width, height);
					// Only the middle cell of each row of three gets side margins, giving the gaps
					// between cells.
					if (i == 1) {
						params.setMargins(CommonUtil.dip2px(this, 10), 0, CommonUtil.dip2px(this, 10), 0);
					}
					String uri = pics.get(i).getPic_url();
					String image_url = new StringBuilder(String.valueOf(uri)).append("?imageView/2/w/").append(width).append("/h/").append(height).toString();
					imageLoader.displayImage(image_url, imageView, options);

					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TucaoDetailActivity.this, ViewPagerActivity.class);
							ArrayList<Photo> list = new ArrayList<Photo>();
							for (int i = 0; i < pics.size(); i++) {
								String url = pics.get(i).getPic_url();
								Photo photo = new Photo();
								photo.imgPath = url;
								list.add(photo);
							}

							intent.putExtra("list_data", list);
							intent.putExtra("select_position", imageView.getId());
							startActivity(intent);
						}
					});

					image_layout.addView(imageView, params);

				}
			}

		}

	}

	public void uploadComment(String content) {
		System.out.println(content);
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容");
		} else {
			byte[] b;
			try {
				b = content.getBytes("GBK");
				// GBK stores a Chinese character in two bytes, so the 280-byte limit allows 140
				// Chinese characters or up to 280 ASCII ones. If GBK is unavailable the check is
				// skipped and the comment is still sent.
				if (b.length > 280) {
					showToast("话题内容不能超过140个字");
					return;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}


			showProgressDialog();
			PostTucaoCommentTask commentPostTask = new PostTucaoCommentTask(getApplicationContext(), uploadHandler, content, tc_id, comment_nick);
			commentPostTask.execute();
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			// Message -1 carries an error string and shows a retry action that repeats the load; 0
			// carries the loaded TucaoCommentDetail.
			switch (msg.what) {
			case -1:
				stopLoading((String) msg.obj, "重新加载", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						content_layout.setVisibility(View.GONE);
						startLoading();
						TucaoDetailTask questionDetailTask = new TucaoDetailTask(getApplicationContext(), handler, tc_id);
						questionDetailTask.execute();
					}
				});
				break;

			case 0:
				stopLoading();
				content_layout.setVisibility(View.VISIBLE);

				TucaoCommentDetail tucaoCommentDetail = (TucaoCommentDetail) msg.obj;
				tucao = tucaoCommentDetail.getTucao();
				initHeadView();
				list = tucaoCommentDetail.getComment_list();
				adapter = new TucaoDetailAdapter(TucaoDetailActivity.this, list, imageLoader);
				listView.setAdapter(adapter);
				// Set only after a successful comment post, so the reloaded list jumps toward the
				// newest comments; it is cleared after any message.
				if (needSelection) {
					listView.setSelection(list.size() - 1);
				}

				break;
			}
			needSelection = false;

		}
	};

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed before the finishing check, so it goes away even when
			// the result is dropped.
			closeProgress();
			if (isFinishing()) {
				myHandler.removeCallbacksAndMessages(null);
			} else {

				switch (msg.what) {
				case -1:
					showToast((String) msg.obj);
					break;
				case 1:
					showToast("删除成功");
					// A deleted post returns RESULT_OK without the tucao extra, unlike the back
					// path.
					setResult(RESULT_OK);
					finish();
					break;
				case 2:
					showToast("举报成功");
					break;
				}
			}

		}
	};

	private Handler uploadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, pending messages are dropped instead of touching
			// views.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {
				closeProgress();
				switch (msg.what) {
				case -1:
					showToast((String) msg.obj);
					break;
				case 0:
					needSelection = true;
					contentEditText.setText(null);
					// The header must be removed before reloading, because the success branch of
					// handler adds a fresh one.
					listView.removeHeaderView(headView);
					content_layout.setVisibility(View.GONE);
					startLoading();
					TucaoDetailTask questionDetailTask = new TucaoDetailTask(getApplicationContext(), handler, tc_id);
					questionDetailTask.execute();
					break;
				}
			}

		}
	};
	/**
	 * Shared between uploadHandler, which sets it, and handler, which reads and clears it.
	 */
	private boolean needSelection = false;
	/**
	 * Empty means the comment goes to the post itself; otherwise it names the floor and user being
	 * replied to.
	 */
	private String comment_nick = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These click targets are wired in initHeadData, which runs only after tucao is loaded.
		case R.id.layout1:
			String title = "匿名八卦【示例应用】";
			String text = tucao.getContent();
			String url = "http://share.example/letter/baguainfo?tc_id=" + tucao.getTc_id();
			int type = 1;
			onClickShare(title, text, url, type);
			break;
		case R.id.layout2:
			int is_tu = tucao.getAlready_thumbup();
			// The like toggles locally before the server call: an unlike lowers the count but
			// never below 0, a like raises it by one.
			if (is_tu == 1) {
				int tu_count = tucao.getThumbup_count();
				if (--tu_count < 0) {
					tu_count = 0;
				}
				tucao.setThumbup_count(tu_count);
				tucao.setAlready_thumbup(0);
			} else {
				int tu_count = tucao.getThumbup_count();
				++tu_count;
				tucao.setThumbup_count(tu_count);
				tucao.setAlready_thumbup(1);

			}

			int thumbup_count = tucao.getThumbup_count();
			if (thumbup_count > 0) {
				followTV.setText(thumbup_count > 99 ? "99+" : thumbup_count + "");
			} else {
				followTV.setText("赞");
			}

			if (tucao.getAlready_thumbup() == 1) {
				followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_select), null, null, null);
			} else {
				followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(this, R.drawable.common_good_normal), null, null, null);
			}

			// The new like state is sent with the task, whose results arrive on uploadHandler and
			// are handled by the same branches as a posted comment.
			TucaoFollowTask task = new TucaoFollowTask(getApplicationContext(), uploadHandler, tc_id, tucao.getAlready_thumbup());
			task.execute();
			break;
		}
	}
}
