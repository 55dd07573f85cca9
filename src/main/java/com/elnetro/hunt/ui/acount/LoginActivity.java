/*
 * Signs a user in, either with an account and password or through a social account fetched by
 * ShareSDK. Password login runs LoginAsyncTask directly. A social login first stores the returned
 * profile in instance fields inside onComplete, then posts to `handler`, and handleMessage starts
 * BindAsyncTask with the stored openuid and channel. Both tasks report to myHandler, which
 * dismisses the progress dialog and saves the returned UserInfo. It then either marks the user
 * logged in and finishes with RESULT_OK, or opens RegisterActivity for binding. A RESULT_OK from
 * RegisterActivity under request code 1 is treated as a finished login.
 */
package com.elnetro.hunt.ui.acount;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.acount.data.UserInfo;
import com.elnetro.hunt.ui.acount.task.BindAsyncTask;
import com.elnetro.hunt.ui.acount.task.LoginAsyncTask;
import com.mobclick.android.MobclickAgent;

import java.util.HashMap;

/** 用户登录界面 */
public class LoginActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback {
	private ProgressDialog progressDialog;
	/**
	 * Profile fields are filled by onComplete and read later by myHandler when it opens
	 * RegisterActivity; a password login leaves channel at "rrlt", so bind_type 1 is sent for it.
	 */
	private String username = null;
	private String password;
	private String openuid = null;
	private String avatar = null;
	private int gender = 0;
	private String channel = "rrlt";

	private EditText userNameEditText;
	private EditText passwordEditText;

	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_ui);

		// Paired with stopSDK in onDestroy; sinaLogin and qqLogin look up platforms through this
		// SDK.
		ShareSDK.initSDK(this);
		// SDK listener callbacks post here, so the dialog and bind task are started from
		// handleMessage rather than from the listener itself.
		handler = new Handler(this);

		// Same "hunt" preferences file that MobileGetPasswordActivity writes the new password to.
		sharedPreferences = getSharedPreferences("hunt", Context.MODE_PRIVATE);

		((TextView) findViewById(R.id.title)).setText("登录");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("注册");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				// Request code 1 is the only one onActivityResult acts on; myHandler's bind flow
				// uses the same code, so registration and binding both close this screen on
				// success.
				startActivityForResult(intent, 1);
			}
		});

		userNameEditText = (EditText) findViewById(R.id.email);
		passwordEditText = (EditText) findViewById(R.id.password);
		if (!TextUtils.isEmpty(Constants.UserInfo.email)) {
			userNameEditText.setText(Constants.UserInfo.email);
		}

		MobclickAgent.onEvent(getApplicationContext(), "V3_Login");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of registration, leaves this screen open with
		// nothing changed.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				HomeActivity.needRefresh = true;

				SharedPreferences.Editor editor = sharedPreferences.edit();
				Constants.is_login = true;
				editor.putBoolean("is_login_v0", true);
				editor.commit();

				Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT)
						.show();
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/** 登录 */
	public void loginOnClick(View view) {
		// This local shadows the username field, so the typed account is not kept on the instance;
		// the password is kept because myHandler passes it to saveUserInfo.
		String username = userNameEditText.getText().toString();
		if (TextUtils.isEmpty(username)) {
			userNameEditText.setError("请输入账号");
			userNameEditText.requestFocus();
			return;
		}

		password = passwordEditText.getText().toString();
		if (TextUtils.isEmpty(password)) {
			passwordEditText.setError("请输入密码");
			passwordEditText.requestFocus();
			return;
		}

		// 开始登录
		doLoginRequest(username, password);
	}

	private void doLoginRequest(String username, String password) {
		// The dialog cannot be cancelled; only myHandler dismisses it, when a task posts back.
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("登录中，请稍等...");
		progressDialog.show();

		LoginAsyncTask loginAsyncTask = new LoginAsyncTask(myHandler, username,
				password);
		loginAsyncTask.execute();
	}

	public void fogotPassword(View view) {
		// Index 2, the cancel item, matches neither branch, so choosing it just closes the dialog.
		final String[] items = new String[] { "手机号码找回密码", "邮箱地址找回密码", "取消" };
		new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.Dialog_Theme)).setTitle("选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(LoginActivity.this,
									MobileGetPasswordActivity.class);
							startActivity(intent);
						} else if (which == 1) {
							Intent intent = new Intent(LoginActivity.this,
									EmailGetPasswordActivity.class);
							startActivity(intent);
						}
					}
				}).show();
	}

	public void sinaLogin(View view) {
		Platform weibo = ShareSDK.getPlatform(this, "SinaWeibo");
		weibo.setPlatformActionListener(this);
		// The profile answer arrives in onComplete, onError or onCancel on this activity.
		weibo.showUser(null);
	}

	public void qqLogin(View view) {
		Platform weibo = ShareSDK.getPlatform(this, "TencentWeibo");
		weibo.setPlatformActionListener(this);
		weibo.showUser(null);
	}

	public void onComplete(Platform weibo, int action,
			HashMap<String, Object> res) {
		// A null result repeats the profile request with this activity as listener.
		if (res == null) {
			weibo.setPlatformActionListener(this);
			weibo.showUser(null);
		} else {
			String name = weibo.getName();

			// Clears values from any earlier attempt before this platform's fields are read.
			username = null;
			openuid = null;
			avatar = null;
			gender = 0;
			channel = "sina";
			if ("SinaWeibo".equals(name)) {
				try {
					username = (String) res.get("screen_name");
					// valueOf accepts a non-String id value.
					openuid = String.valueOf(res.get("id"));

					avatar = (String) res.get("profile_image_url");
					String tempgender = (String) res.get("gender");
					// Only "m" gives gender 1; any other value, including null, leaves 0.
					if ("m".equals(tempgender))
						gender = 1;
					channel = "sina";
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				username = (String) res.get("nick");
				openuid = (String) res.get("openid");
				avatar = (String) res.get("head");
				if (!TextUtils.isEmpty(avatar)) {
					// The "/100" suffix is appended only when the head value is non-empty.
					avatar += "/100";
				}

				// Any sex value other than 1 is folded to 0, so both branches leave gender as 0 or
				// 1.
				gender = ((Integer) res.get("sex")).intValue();
				if (gender != 1)
					gender = 0;
				channel = "tencent";
			}

			// arg1 picks the branch in handleMessage (1 here, 2 from onError, 3 from onCancel);
			// arg2 carries the SDK action code.
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = weibo;
			handler.sendMessage(msg);
		}
	}

	public void onError(Platform weibo, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	public void onCancel(Platform weibo, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	private Handler handler;

	public boolean handleMessage(Message msg) {
		// arg1 3, sent by onCancel, matches no case and so shows nothing.
		switch (msg.arg1) {
		case 1: {
			progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("登录中，请稍等...");
			progressDialog.show();

			// openuid and channel were set by onComplete before it posted this message.
			BindAsyncTask bindAsyncTask = new BindAsyncTask(myHandler, openuid,
					channel);
			bindAsyncTask.execute();
		}
			break;
		case 2: {
			Platform weibo = (Platform) msg.obj;
			// The platform account is removed, then a toast is shown; for action 1 on "SinaWeibo"
			// the text reads "SinaWeibo caught error at ACTION_AUTHORIZING".
			weibo.removeAccount();

			String text = actionToString(msg.arg2);
			text = weibo.getName() + " caught error at " + text;
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	/**
	 * Maps SDK action codes to names for the error toast; 3, 4 and any unlisted code give
	 * "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}

	/**
	 * Receives results from both LoginAsyncTask and BindAsyncTask; the dialog is dismissed first
	 * for every message, whatever its what value.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case 4: {
				// 登录
				UserInfo userinfo = (UserInfo) msg.obj;
				// The profile is saved before mobile_binded is checked, so it is stored even when
				// binding is still needed.
				Constants.UserInfoStore.saveUserInfo(userinfo,
						sharedPreferences, password, openuid);

				int mobile_binded = userinfo.getMobile_binded();
				// Only mobile_binded == 1 completes login here; any other value sends the user to
				// RegisterActivity.
				if (mobile_binded == 1) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					Constants.is_login = true;
					editor.putBoolean("is_login_v0", true);
					editor.commit();

					// 登录成功！
					Toast.makeText(LoginActivity.this, "登录成功！",
							Toast.LENGTH_SHORT).show();
					HomeActivity.needRefresh = true;
					setResult(RESULT_OK);
					finish();
				} else {
					Intent intent = new Intent(LoginActivity.this,
							RegisterActivity.class);
					// bind_type 0 for the two social channels, 1 for the default "rrlt" of a
					// password login.
					if ("sina".equals(channel) || "tencent".equals(channel)) {
						intent.putExtra("bind_type", 0);
					} else {
						intent.putExtra("bind_type", 1);
					}
					intent.putExtra("channel", channel);
					intent.putExtra("openuid", openuid);
					intent.putExtra("avatar", avatar);
					intent.putExtra("gender", gender);
					startActivityForResult(intent, 1);
				}
			}
				break;
			case 5: {
				// msg.obj is cast to String and shown as-is.
				Toast.makeText(LoginActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
				break;
			}
		}
	};
}
