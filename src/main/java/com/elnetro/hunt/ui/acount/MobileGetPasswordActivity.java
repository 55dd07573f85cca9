/*
 * Resets a forgotten password using a mobile number and an SMS verification code. getVerifyCode
 * validates the number, resets the countdown and starts GetVerifycodeAsyncTask. The title-bar
 * submit button runs registerOnClick, which validates all four fields and starts
 * ResetPasswordAsyncTask. Both tasks post to one handler. That handler also drives a
 * self-reposting one-second countdown on the code button through `times`. A successful reset
 * stores the new password in Constants and in the "hunt" preferences, then closes the screen
 * through a dialog.
 */
package com.elnetro.hunt.ui.acount;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.acount.task.GetVerifycodeAsyncTask;
import com.elnetro.hunt.ui.acount.task.ResetPasswordAsyncTask;
import com.elnetro.hunt.utils.MyPatternUtil;
import com.mobclick.android.MobclickAgent;

/** 通过手机号码找回密码 */
public class MobileGetPasswordActivity extends BaseActivity {

	private EditText mobileEditText;
	private EditText verifycodeEditText;
	private EditText password1Edit;
	private EditText password2Edit;
	private Button getVerifyCodeButton;
	private ProgressDialog progressDialog;

	private String password1;
	private String password2;

	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_get_password_ui);
		sharedPreferences = getSharedPreferences("hunt", Context.MODE_PRIVATE);

		((TextView) findViewById(R.id.title)).setText("找回密码");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("提交");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(),
						"V3_FindPwd_ByMobile");
				registerOnClick();
			}
		});

		mobileEditText = (EditText) findViewById(R.id.mobile);
		// Prefills with the mobile number held in Constants.UserInfo.
		mobileEditText.setText(Constants.UserInfo.mobile);
		verifycodeEditText = (EditText) findViewById(R.id.verifycode);
		getVerifyCodeButton = (Button) findViewById(R.id.getVerifyCodeButton);
		password1Edit = (EditText) findViewById(R.id.password);
		password2Edit = (EditText) findViewById(R.id.repassword);
	}

	public void getVerifyCode(View view) {
		String mobile = mobileEditText.getText().toString();

		if (TextUtils.isEmpty(mobile)) {
			mobileEditText.setError("请输入手机号码");
			mobileEditText.requestFocus();
			return;
		}
		if (!MyPatternUtil.isMobileNO(mobile)) {
			mobileEditText.setError("请输入正确的手机号码");
			mobileEditText.requestFocus();
			return;
		}

		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("获取验证码...");
		progressDialog.show();

		// Reset before the request so the countdown shown by what 0 starts from 60 again.
		times = 60;
		// 开始获取短信验证码
		GetVerifycodeAsyncTask getVerifycodeAsyncTask = new GetVerifycodeAsyncTask(
				handler, mobile, 3);
		getVerifycodeAsyncTask.execute();
	}

	/**
	 * Checks run in order and stop at the first failing field, which gets the error and the focus.
	 */
	public void registerOnClick() {
		String mobile = mobileEditText.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			mobileEditText.setError("请输入手机号码");
			mobileEditText.requestFocus();
			return;
		}
		if (!MyPatternUtil.isMobileNO(mobile)) {
			mobileEditText.setError("请输入正确的手机号码");
			mobileEditText.requestFocus();
			return;
		}

		String verifycode = verifycodeEditText.getText().toString();
		if (TextUtils.isEmpty(verifycode)) {
			verifycodeEditText.setError("请输入验证码");
			verifycodeEditText.requestFocus();
			return;
		}

		password1 = password1Edit.getText().toString();
		if (TextUtils.isEmpty(password1)) {
			password1Edit.setError("请输入新密码");
			password1Edit.requestFocus();
			return;
		}
		// For example "12345" fails with length 5; six or more characters pass.
		if (password1.length() < 6) {
			password1Edit.setError("新密码不能少于6位");
			password1Edit.requestFocus();
			return;
		}

		password2 = password2Edit.getText().toString();
		if (TextUtils.isEmpty(password2)) {
			password2Edit.setError("请输入确认新密码");
			password2Edit.requestFocus();
			return;
		}
		// Compared only after both fields are known to be non-empty.
		if (!password1.equals(password2)) {
			password2Edit.setError("两次密码不一致");
			password2Edit.requestFocus();
			return;
		}

		// 通过手机号码找回密码
		doBindMobileRequest(mobile, verifycode, password1);
	}

	/**
	 * Starts ResetPasswordAsyncTask with the validated mobile, code and new password; the result
	 * comes back to handler as what 6, 1 or 7.
	 */
	private void doBindMobileRequest(String mobile, String code, String password) {
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("提交中，请稍等...");
		progressDialog.show();

		ResetPasswordAsyncTask resetPasswordAsyncTask = new ResetPasswordAsyncTask(
				handler, mobile, code, password);
		resetPasswordAsyncTask.execute();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, messages are dropped, so pending countdown ticks
			// stop without touching views.
			if (isFinishing()) {
				return;
			}

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			// Shows the current times, e.g. "(60s)获取验证码", and schedules the first tick; the button
			// is disabled only from that tick on.
			case 0: {
				Toast.makeText(MobileGetPasswordActivity.this, "验证码已发送至手机",
						Toast.LENGTH_SHORT).show();
				getVerifyCodeButton.setText("(" + times + "s)获取验证码");
				handler.sendEmptyMessageDelayed(10, 1000);
			}
				break;
			case 6: {
				// 重置密码成功
				Constants.UserInfo.password = password1;

				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("password", password1);
				editor.commit();

				// The dialog cannot be cancelled, so the screen closes only through its positive
				// button.
				new AlertDialog.Builder(new ContextThemeWrapper(
						MobileGetPasswordActivity.this, R.style.Dialog_Theme))
						.setTitle("提示")
						.setMessage("您的新密码已生效！")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).show();
			}
				break;
			case 10: {
				// Each tick decrements and reposts itself one second later: from 60 it shows 59
				// down to 0 with the button disabled, and the tick that reaches -1 restores 60,
				// re-enables the button and ends the chain.
				times--;
				if (times < 0) {
					times = 60;
					getVerifyCodeButton.setText("获取验证码");
					getVerifyCodeButton.setEnabled(true);
				} else {
					getVerifyCodeButton.setText("(" + times + "s)获取验证码");
					getVerifyCodeButton.setEnabled(false);
					handler.sendEmptyMessageDelayed(10, 1000);
				}
			}
				break;
			case 1:
			// Both codes show msg.obj as a String toast.
			case 7: {
				Toast.makeText(MobileGetPasswordActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
				break;
			}
		}
	};
	/**
	 * Seconds left on the verification countdown; it is set by getVerifyCode and the what 10 tick
	 * branch, and read by the what 0 and what 10 branches.
	 */
	private int times = 60;
}
