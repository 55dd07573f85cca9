/*
 * Drives the first step of phone sign-up, or of binding a phone to an existing account when the
 * launching intent carries bind_type 1. The user asks for an SMS code, which starts a 60-second
 * countdown on the button, and then submits the mobile number and the code. Each async task is
 * given the shared handler, which reacts to the message code it receives. A successful
 * registration check forwards the returned secret_code and the social-login extras to
 * RegisterSetp2Activity; when that screen returns OK, this one closes as well. A successful bind
 * saves the number and closes at once.
 */
package com.elnetro.hunt.ui.acount;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.RewardRuleActivity;
import com.elnetro.hunt.ui.acount.task.BindMobileAsyncTask;
import com.elnetro.hunt.ui.acount.task.GetVerifycodeAsyncTask;
import com.elnetro.hunt.ui.acount.task.VerifyAsyncTask;
import com.elnetro.hunt.utils.MyPatternUtil;
import com.mobclick.android.MobclickAgent;

public class RegisterActivity extends BaseActivity {
	
	private EditText mobileEditText;
	private EditText verifycodeEditText;
	private Button getVerifyCodeButton;
	private CheckBox checkBox;
	private ProgressDialog progressDialog;
	private SharedPreferences sharedPreferences;
	/**
	 * Seconds left on the resend countdown. It is reset to 60 on each code request and again after
	 * the countdown runs out.
	 */
	private int times = 60;
	private String channel;
	private String openuid;
	/**
	 * 0 means a new registration and 1 means binding. It is read once from the intent and decides
	 * the title, the right button text, the verify-code type and which request is sent.
	 */
	private int bind_type = 0;
	private String avatar;
	private int gender;
	
	/**
	 * This only changes to 2, in getVerifyCode, when bind_type is 1, and it is sent with the
	 * verify-code request.
	 */
	private int type = 1;//1：注册 2：绑定
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_ui);
		// Mode 0 is private. A successful bind persists the mobile state here.
		sharedPreferences = this.getSharedPreferences("hunt", 0);
		
		channel = getIntent().getStringExtra("channel");
		openuid = getIntent().getStringExtra("openuid");
		bind_type = getIntent().getIntExtra("bind_type", 0);
		avatar = getIntent().getStringExtra("avatar");
		// gender defaults to 1 when the extra is absent. Like channel, openuid and avatar, it is
		// only passed on to step two.
		gender = getIntent().getIntExtra("gender", 1);
		
		TextView title = (TextView)findViewById(R.id.title);
		if(bind_type == 1){
			title.setText("手机绑定");
			MobclickAgent.onEvent(getApplicationContext(), "V3_Upgrade_BindMobile");
		} else {
			title.setText("手机注册(1/2)");
			MobclickAgent.onEvent(getApplicationContext(), "V3_Registe");
		}
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		Button rightButton = (Button)findViewById(R.id.rightButton);
		if(bind_type == 0)
			rightButton.setText("下一步");
		else
			rightButton.setText("绑定");
		rightButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "V3_Registe_Step1");
				registerOnClick();
			}
			
		});

		mobileEditText = (EditText)findViewById(R.id.mobile);
		// In bind mode, prefill the number already held in the global user info, if there is one.
		if(bind_type == 1 && !TextUtils.isEmpty(Constants.UserInfo.mobile))
			mobileEditText.setText(Constants.UserInfo.mobile);
		verifycodeEditText = (EditText)findViewById(R.id.verifycode);
		getVerifyCodeButton = (Button)findViewById(R.id.getVerifyCodeButton);
		checkBox = (CheckBox)findViewById(R.id.checkbox);
		
		TextView textView = (TextView)findViewById(R.id.fuwuxieyi);
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onFuwuxieyi();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is step two. Its OK result means the whole flow is done, so this screen
		// passes RESULT_OK to its own caller and closes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
	
	private void onFuwuxieyi(){
		Intent intent = new Intent(this, RewardRuleActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}
	
	/**
	 * 获取验证码
	 * @param view
	 */
	public void getVerifyCode(View view){
		// Checks the number the same way as registerOnClick, then shows a non-cancelable dialog
		// that the handler dismisses when the task replies.
		String mobile = mobileEditText.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			mobileEditText.setError("请输入手机号码");
			mobileEditText.requestFocus();
			return;
		}
		if(!MyPatternUtil.isMobileNO(mobile)){
			mobileEditText.setError("请输入正确的手机号码");
			mobileEditText.requestFocus();
			return;
		}
		
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("获取验证码...");
		progressDialog.show();

		// Resetting here makes the label shown by message 0 start at 60s.
		times = 60;
		
		if(bind_type == 1)
			type = 2;
		GetVerifycodeAsyncTask task = new GetVerifycodeAsyncTask(handler, mobile, type);
		task.execute();
	}

	public void registerOnClick(){
		// Checks run in this order: mobile not empty, mobile well-formed, code not empty,
		// agreement box ticked. The first failure flags the field or shows a toast and stops;
		// otherwise bind_type picks the verify or the bind request.
		String mobile = mobileEditText.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			mobileEditText.setError("请输入手机号码");
			mobileEditText.requestFocus();
			return;
		}
		if(!MyPatternUtil.isMobileNO(mobile)){
			mobileEditText.setError("请输入正确的手机号码");
			mobileEditText.requestFocus();
			return;
		}
		String verifycode = verifycodeEditText.getText().toString();
		if(TextUtils.isEmpty(verifycode)){
			verifycodeEditText.setError("请输入验证码");
			verifycodeEditText.requestFocus();
			return;
		}
		if(!checkBox.isChecked()){
			Toast.makeText(getApplicationContext(), "请阅读并同意人人猎头服务协议", Toast.LENGTH_SHORT).show();
			return;
		}
		if(bind_type == 0)
			doRegisterRequest(mobile, verifycode);
		else
			doBindMobileRequest(mobile, verifycode);
	}
	
	private void doRegisterRequest(String mobile, String code){
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("验证中，请稍等...");
		progressDialog.show();
		
		VerifyAsyncTask task = new VerifyAsyncTask(handler, mobile, code);
		task.execute();
	}
	
	private void doBindMobileRequest(String mobile, String code){
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("绑定中，请稍等...");
		progressDialog.show();
		
		BindMobileAsyncTask task = new BindMobileAsyncTask(handler, mobile, code);
		task.execute();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the screen has started closing. Skipping it then avoids
			// touching views or launching step two from a finishing activity.
			if(isFinishing())
				return;
			// Every message, countdown ticks included, closes the dialog if it is still showing,
			// so each request's dialog ends on its first reply.
			if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			switch(msg.what) {
			case 0://获取验证码成功
				Toast.makeText(RegisterActivity.this, "验证码已发送至手机", Toast.LENGTH_SHORT).show();
				getVerifyCodeButton.setText("(" + times + "s)获取验证码");
				
				// Message 10 drives the countdown. The button shows 60s now, and each tick one
				// second later lowers it, from 59s down to 0s. On the tick after 0s, times becomes
				// -1, is reset to 60 and the button is enabled again.
				handler.sendEmptyMessageDelayed(10, 1000);
				break;
	        case 1://获取验证码出错
	        	Toast.makeText(RegisterActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	        	break;
	        case 2://注册验证成功
	        	// Step two sends this secret_code with the registration. It is started with
	        	// request code 1 so onActivityResult can close this screen when step two succeeds.
	        	String secret_code = (String)msg.obj;
	        	Intent intent = new Intent(RegisterActivity.this, RegisterSetp2Activity.class);
	        	intent.putExtra("mobile", mobileEditText.getText().toString());
	        	intent.putExtra("secret_code", secret_code);
	        	intent.putExtra("bind_type", bind_type);
	        	intent.putExtra("channel", channel);
	        	intent.putExtra("openuid", openuid);
	        	intent.putExtra("avatar", avatar);
	        	intent.putExtra("gender", gender);
	        	startActivityForResult(intent, 1);
	        	break;
	        case 3://注册验证出错
	        	Toast.makeText(RegisterActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	        	break;
	        case 5://绑定出错
	        	Toast.makeText(RegisterActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	        	break;
	        case 6://绑定成功
	        	// Updates the in-memory user info first, then persists the same two values so they
	        	// survive a restart. commit writes synchronously, before finish runs.
	        	Constants.UserInfo.mobile = mobileEditText.getText().toString();
	        	Constants.UserInfo.mobile_binded = 1;
	        	SharedPreferences.Editor editor = sharedPreferences.edit();
	        	editor.putString("mobile", Constants.UserInfo.mobile);
	        	editor.putInt("mobile_binded", Constants.UserInfo.mobile_binded);
	        	editor.commit();
	        	setResult(RESULT_OK);
	        	finish();
	        	break;
	        case 7://绑定出错
	        	Toast.makeText(RegisterActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	        	break;
	        case 10:
	        	times--;
	        	// Only this branch stops the tick chain, by not posting another message 10, and
	        	// re-enables the button.
	        	if(times < 0){
	        		times = 60;
		        	getVerifyCodeButton.setText("获取验证码");
		        	getVerifyCodeButton.setEnabled(true);
	        	} else {
		        	getVerifyCodeButton.setText("(" + times + "s)获取验证码");
		        	getVerifyCodeButton.setEnabled(false);
		        	handler.sendEmptyMessageDelayed(10, 1000);
	        	}
	        	break;
			}
		}
	};

}
