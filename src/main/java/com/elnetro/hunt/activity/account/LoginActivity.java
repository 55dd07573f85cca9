/*
 * Signs a user in by phone and password and routes on the returned user JSON. LoginTask reports to
 * the handler. A non-hunter account gets a dialog leading to the mobile-resume download page, and
 * an incomplete profile is sent to EditUserInfoActivity in its non-register mode. A complete
 * profile is saved to shared preferences before returning OK. An OK from the profile screen is
 * passed straight back to this activity's caller.
 */
package com.elnetro.hunt.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.task.LoginTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.util.ParseSharedPreferenceJson;

import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {

	private EditText etPhone;
	private EditText etPassword;

	private static final int REQUEST_ADD_USER_INFO = 1;

	/**
	 * JSON of the latest successful login, set in handler case 1 and read by isHunter,
	 * isCompleteInformation, saveUserJson and toAddUserInfoActivity.
	 */
	private JSONObject userJsonObject;

	private LoginTask loginTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (loginTask != null && !loginTask.isCancelled())
			loginTask.cancel(true);
		super.onDestroy();
	}

	private void initView() {
		// 初始化TitleView
		initTitleView(true, false, "登录");
		// 初始化控件
		etPhone = (EditText) findViewById(R.id.et_login_phone);
		etPassword = (EditText) findViewById(R.id.et_login_password);
		// The keyboard Done action submits like the button; only that action is consumed, others
		// return false and keep default handling.
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					checkEnter();
					handled = true;
				}
				return handled;
			}
		});
		findViewById(R.id.btn_login_commit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						checkEnter();
					}
				});
		// The forgot-password link reuses Register1Activity, telling it the purpose through an
		// action-type string.
		findViewById(R.id.tv_login_forget_password).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toRegister1Activity();
					}
				});
	}

	/**
	 * Only emptiness is checked; the values go to LoginTask untrimmed.
	 */
	private void checkEnter() {
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请填写手机号");
			return;
		}
		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			showToast("请填写密码");
			return;
		}
		showProgressDialog();
		loginTask = new LoginTask(LoginActivity.this, handler, phone, password);
		loginTask.execute(new Void[0]);
	}

	private void toRegister1Activity() {
		Intent intent = new Intent(this, Register1Activity.class);
		intent.putExtra("intentActionType", "actionTypeForgetPassword");
		startActivity(intent);
	}

	private void toAddUserInfoActivity() {
		Intent intent = new Intent(this, EditUserInfoActivity.class);
		intent.putExtra(EditUserInfoActivity.INTENT_ACTION_TYPE,
				EditUserInfoActivity.ACTION_TYPE_OTHER);
		// The User parsed from the login JSON lets the edit screen prefill the form and supply the
		// mobile for the resume update.
		intent.putExtra(EditUserInfoActivity.INTENT_USER, ParseSharedPreferenceJson.parseUserByUserJson(userJsonObject.toString()));
		startActivityForResult(intent, REQUEST_ADD_USER_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD_USER_INFO:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		}
	}

	/**
	 * Progress is closed before the switch, so every outcome, including a caught exception, leaves
	 * no dialog showing.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				closeProgress();
				switch (msg.what) {
				case 1:
					// JSON getters throw on missing keys; the exception is printed and the screen
					// stays open with no toast.
					try {
						userJsonObject = (JSONObject)msg.obj;
						// The hunter check comes first, so a non-hunter is logged as a failed
						// login even though the server accepted the credentials.
						if (!isHunter()) {
							StatService.onEvent(LoginActivity.this, "login_fail_5.0", "登录失败",
									1);
							showDownloadMobileResumeDialog();
							return;
						}
						StatService.onEvent(LoginActivity.this, "login_success_5.0", "登录成功", 1); 
						if (!isCompleteInformation()) {// 资料不完整的用户，需要去完善
							toAddUserInfoActivity();
							return;
						}
						saveUserJson();
						setResult(Activity.RESULT_OK);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case -10:
					StatService.onEvent(LoginActivity.this, "login_fail_5.0", "登录失败", 1);
					showToast(msg.obj.toString());
					break;
				}
			}
		}
	};
	
	/**
	 * Stores the raw login JSON under "userJson"; commit writes it synchronously, before finish
	 * runs.
	 */
	private void saveUserJson() {
		HuntApplication.getInstance().resetUser();
		HuntApplication.getInstance().sharedPreferences.edit().putString("userJson", userJsonObject.toString()).commit();
	}
	
	private Boolean isHunter() throws Exception {
		// Only an is_hunter value of exactly 1 counts as a hunter.
		return userJsonObject.getInt("is_hunter") == 1 ? true : false;
	}
	
	/**
	 * Complete means hunter_info.expert_industry_names is non-empty, resume_id is not "0" and all
	 * seven profile fields are non-empty; a year of "0" still counts as present here.
	 */
	private Boolean isCompleteInformation() throws Exception {
		User user = ParseSharedPreferenceJson.parseUserByUserJson(userJsonObject.toString());
		return !TextUtils.isEmpty(userJsonObject.getJSONObject("hunter_info").getString("expert_industry_names")) &&
				!"0".equals(userJsonObject.getString("resume_id")) &&
				!TextUtils.isEmpty(user.getName()) &&
				!TextUtils.isEmpty(user.getCompany()) &&
				!TextUtils.isEmpty(user.getPosition()) &&
				!TextUtils.isEmpty(user.getCity()) &&
				!TextUtils.isEmpty(user.getGender()) &&
				!TextUtils.isEmpty(user.getBirthYear()) &&
				!TextUtils.isEmpty(user.getWorkYear()) ? true : false;
	}
	
	private void showDownloadMobileResumeDialog() {
		new AlertDialog.Builder(this, R.style.Dialog_Theme)
				.setTitle("提示")
				.setMessage("你非猎头用户，而是手机简历用户，请用手机简历app登录。")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								toDownloadMobileResume();
							}
						}).show();
	}

	private void toDownloadMobileResume() {
		startActivity(new Intent(this, MobileResumeDownloadActivity.class));
	}
}
