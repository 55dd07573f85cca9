/*
 * Base activity for the app's screens. onCreate registers each instance with ActivityStackManager,
 * onDestroy removes it, and pause and resume are reported to StatService. onCreate also measures
 * the screen into screenWidth, screenHeight and imageThmb. Subclasses get title-bar wiring with
 * click hooks they can override, a single progress dialog, switching between the loading and error
 * layouts, double-press exit, and a share dialog. A tap in that dialog goes to share(), which
 * hands ShareContentCustomizeDemo to OnekeyShare to pick the image. The view helpers look up fixed
 * view ids, so they work only after setContentView has set a layout that contains those ids.
 */
package com.elnetro.hunt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.elnetro.hunt.R;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.CommonUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseActivity extends Activity {

	// 两次按下返回键退出的时间间隔
	private static final int BACK_PRESSED_INTERVAL = 2000;

	/**
	 * Set only by initTitleView or initTitleViewByText. The left and right views are set only when
	 * their flag is true, so otherwise they stay null.
	 */
	protected ImageButton ibTitleLeft;
	protected ImageButton ibTitleRight;
	protected TextView tvTitleText;
	protected TextView tvRightText;

	/**
	 * Holds at most one dialog built by showProgressDialog. closeProgress nulls it, so the next
	 * show builds a new dialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Filled by initScreen during onCreate, so these are 0 until super.onCreate has run.
	 */
	public int screenWidth;
	public int screenHeight;
	public int imageMaxWidth = 720;
	public int imageMaxHeight = 1280;

	/**
	 * A query suffix built in initScreen from a third of the width and a quarter of the height. On
	 * a 1080x1920 screen it becomes ?imageView/2/w/360/h/480.
	 */
	public String imageThmb = "";

	public ImageLoader imageLoader = ImageLoader.getInstance();

	// 用来记录上次按下返回键的时间
	private long currentBackPressedTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed here and popped in onDestroy, so the stack manager holds each activity from
		// creation until destruction.
		ActivityStackManager.getInstance().pushActivity(this);
		// Runs right after super.onCreate, so subclasses can read the screen fields in the rest of
		// their own onCreate.
		initScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume below so page time is reported per pause and resume
		// cycle.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackManager.getInstance().popActivity(this);
	}

	/**
	 * Resolves the string resource and delegates. An int id autoboxes to Integer, so it picks this
	 * overload, and a null flag throws on unboxing.
	 */
	protected void initTitleView(Boolean isShowLeftImageButton,
			Boolean isShowRightImageButton, Integer titleTextId) {
		initTitleView(isShowLeftImageButton, isShowRightImageButton,
				getString(titleTextId));
	}

	protected void initTitleView(Boolean isShowLeftImageButton,
			Boolean isShowRightImageButton, String titleText) {
		// When a flag is false, its view is never looked up or made visible, so it keeps the
		// layout's own visibility.
		if (isShowLeftImageButton) {
			ibTitleLeft = (ImageButton) findViewById(R.id.ib_title_left);
			ibTitleLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLeftTitleImageButtonClick();
				}
			});
			ibTitleLeft.setVisibility(View.VISIBLE);
		}
		if (isShowRightImageButton) {
			ibTitleRight = (ImageButton) findViewById(R.id.ib_title_right);
			ibTitleRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightTitleImageButtonClick();
				}
			});
			ibTitleRight.setVisibility(View.VISIBLE);
		}
		// The title text is always set, so every layout using this needs a tv_title_text view.
		tvTitleText = (TextView) findViewById(R.id.tv_title_text);
		tvTitleText.setText(titleText);
	}

	protected void initTitleViewByText(Boolean isShowLeftImageButton,
			Boolean isShowRightTextView, Integer titleTextId) {
		initTitleViewByText(isShowLeftImageButton, isShowRightTextView,
				getString(titleTextId));
	}

	/**
	 * Works like initTitleView, but the right slot is the tv_title_right text view, and its clicks
	 * go to onRightTitleTextViewClick.
	 */
	protected void initTitleViewByText(Boolean isShowLeftImageButton,
			Boolean isShowRightTextView, String titleText) {
		if (isShowLeftImageButton) {
			ibTitleLeft = (ImageButton) findViewById(R.id.ib_title_left);
			ibTitleLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLeftTitleImageButtonClick();
				}
			});
			ibTitleLeft.setVisibility(View.VISIBLE);
		}
		if (isShowRightTextView) {
			tvRightText = (TextView) findViewById(R.id.tv_title_right);
			tvRightText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightTitleTextViewClick();
				}
			});
			tvRightText.setVisibility(View.VISIBLE);
		}
		tvTitleText = (TextView) findViewById(R.id.tv_title_text);
		tvTitleText.setText(titleText);
	}

	/**
	 * The default left-button action closes the screen. Subclasses override it to intercept.
	 */
	protected void onLeftTitleImageButtonClick() {
		finish();
	}

	/**
	 * Empty by default. A subclass overrides it to react to the right button.
	 */
	protected void onRightTitleImageButtonClick() {

	}

	protected void onRightTitleTextViewClick() {

	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int textId) {
		showToast(getString(textId));
	}

	public void showProgressDialog() {
		this.showProgressDialog(getString(R.string.common_loading1));
	}

	public void showProgressDialog(Integer messageId) {
		this.showProgressDialog(getString(messageId));
	}

	/**
	 * A dialog is built only when none is showing. Repeated calls during loading therefore keep
	 * the first message instead of stacking dialogs. The dialog is not cancelable, so
	 * closeProgress is what removes it.
	 */
	public void showProgressDialog(String message) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog is showing. The reference is cleared only on the dismiss path
	 * here.
	 */
	public void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 关闭键盘
	 */
	protected void closeKeyBoard() {
		// Skipped silently when the activity does not have window focus.
		if (this.hasWindowFocus()) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 开启键盘
	 */
	protected void openKeyBoard() {
		if (this.hasWindowFocus()) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Asks to show the keyboard for the focused view. SHOW_IMPLICIT is a request the
			// system may decline.
			im.showSoftInput(getCurrentFocus(),
					InputMethodManager.SHOW_IMPLICIT);
		}
	}

	protected void startLoading() {
		findViewById(R.id.error_layout).setVisibility(View.GONE);
		findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
	}

	protected void stopLoading() {
		View loading = findViewById(R.id.loadingLayout);
		loading.setVisibility(View.GONE);
		View error = findViewById(R.id.error_layout);
		error.setVisibility(View.GONE);
	}

	/**
	 * Swaps the loading view for the error view showing errorMsg. The button appears only when a
	 * listener is given, and buttonStr is used only in that case.
	 */
	protected void stopLoading(String errorMsg, String buttonStr,
			View.OnClickListener l) {
		View error = findViewById(R.id.error_layout);
		error.setVisibility(View.VISIBLE);
		View loading = findViewById(R.id.loadingLayout);
		loading.setVisibility(View.GONE);
		TextView message = (TextView) findViewById(R.id.error_message);
		message.setText(errorMsg);
		Button button = (Button) findViewById(R.id.button);

		if (l != null) {
			button.setVisibility(View.VISIBLE);
			button.setText(buttonStr);
			button.setOnClickListener(l);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * On the very first press the stored time is 0, so the gap exceeds 2000 ms and only the hint
	 * shows. For example, presses at t and t+1500 ms finish the activity. Presses at t and t+2500
	 * ms just record the time again and repeat the hint.
	 */
	protected void exit() {
		if ((System.currentTimeMillis() - currentBackPressedTime) > BACK_PRESSED_INTERVAL) {
			currentBackPressedTime = System.currentTimeMillis();
			showToast("再按一次返回键退出程序");
		} else {
			finish();
		}
	}

	/**
	 * 初始化屏幕尺寸
	 */
	private void initScreen() {
		// Measured once at creation in pixels. The integer division in imageThmb drops remainders.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		imageThmb = "?imageView/2/w/" + screenWidth / 3 + "/h/"
				+ screenHeight / 4;
	}
	
	/**
	 * 保存图片到指定路径
	 * 
	 * @param bitmap
	 * @param filePath
	 */
	public static void saveImage(final Bitmap bitmap, String filePath) {
		// 若图片已存在则先删除
		File file = new File(filePath);
		// Any existing file is replaced. Each failing step only prints its exception, and the
		// method returns normally either way.
		if (file.exists()) {
			file.delete();
		}

		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		FileOutputStream outStream = null;
		try {
			// All bytes from BitmapHelper.Bitmap2Bytes go out in one write. The finally block
			// closes the stream whether or not the write succeeded.
			outStream = new FileOutputStream(file);
			outStream.write(BitmapHelper.Bitmap2Bytes(bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Builds a centered dialog with three targets. Each tap passes the arguments to share with its
	 * platform name, then dismisses the dialog. type is read only by ShareContentCustomizeDemo,
	 * where 3 selects the avatar image.
	 */
	public void onClickShare(final String title,final String text,final String url,final int type) {
		final Dialog dlg = new Dialog(BaseActivity.this, R.style.MMTheme_DataSheet);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.share_choice_dialog, null);
		int i = screenWidth / 4 * 3;
		// A minimum width of 220 dp and padding of 10 dp, both converted to pixels for the device
		// density.
		int cFullFillWidth = CommonUtil.dip2px(getApplicationContext(), 220);
		int padding = CommonUtil.dip2px(getApplicationContext(), 10);
		layout.setPadding(padding, padding, padding, padding);
		layout.setMinimumWidth(cFullFillWidth);
		layout.setGravity(Gravity.CENTER);

		View shareWeiXin = layout.findViewById(R.id.share_weixin);
		shareWeiXin.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(Wechat.NAME,title,text,url,type);
				dlg.dismiss();
			}

		});

		View shareWeiXinFriend = layout
				.findViewById(R.id.share_weixin_friend);
		shareWeiXinFriend.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(WechatMoments.NAME,title,text,url,type);
				dlg.dismiss();
			}
		});

		View qqFriend = layout.findViewById(R.id.share_qq);
		qqFriend.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(QQ.NAME,title,text,url,type);
				dlg.dismiss();
			}
		});

		// Center gravity is applied to the window attributes before the content is set and the
		// dialog is shown.
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;

		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
	}

	private void share(String platform,String title,String text,String url,int type) {
		 // ShareSDK is initialised on every call, before each new OnekeyShare is configured.
		 ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		// 通知栏样式
		oks.setNotification(R.drawable.icon_notification, getString(R.string.common_app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);
		oks.setText(text);
		oks.setUrl(url);
		// titleUrl  QQ和QQ空间跳转链接
		oks.setTitleUrl(url);

		// Limits the share to the single platform picked in the dialog.
		oks.setPlatform(platform);
		// The same fixed image URL is set for every share. The customize callback then also
		// supplies image data or a local path.
		oks.setImageUrl("http://www.sharehost.example/media/images/mcv/weixin_login_v2.png");

		// 直接分享，不显示编辑页面
		oks.setSilent(true);
		// 按平台定制分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(type));
		oks.show(this);
	}

	/**
	 * An inner class so it can call getApplicationContext on the enclosing activity. One instance
	 * is made per share call and keeps that call's type.
	 */
	public class ShareContentCustomizeDemo implements
			ShareContentCustomizeCallback {
		
		private int type;

		public ShareContentCustomizeDemo(int type) {
			this.type = type;
		}

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			// Type 3 uses the avatar of the user from getUser_2. The file name is computed with
			// Universal Image Loader's HashCodeFileNameGenerator in its cache directory, so an
			// avatar already cached from that URL is shared from disk.
			if(type == 3){
				User user = HuntApplication.getInstance().getUser_2();
				if(user != null){
					String avatar = user.getAvatar();
					File cacheDir = StorageUtils
							.getCacheDirectory(getApplicationContext());
					String imagePath = cacheDir.getAbsolutePath() + "/" + new HashCodeFileNameGenerator().generate(avatar);
					File file = new File(imagePath);
					// When the avatar file is missing, the bundled share_icon is used. A null user
					// and any type other than 3 also use share_icon.
					if(file.exists()){
						paramsToShare.setImagePath(imagePath);
					}else{
						Bitmap bitmap = BitmapHelper.getImage(getApplicationContext(), R.drawable.share_icon);
						paramsToShare.setImageData(bitmap);
					}
				}else{
					Bitmap bitmap = BitmapHelper.getImage(getApplicationContext(), R.drawable.share_icon);
					paramsToShare.setImageData(bitmap);
				}
			}else{
				Bitmap bitmap = BitmapHelper.getImage(getApplicationContext(), R.drawable.share_icon);
				paramsToShare.setImageData(bitmap);
			}
		}
	}
}
