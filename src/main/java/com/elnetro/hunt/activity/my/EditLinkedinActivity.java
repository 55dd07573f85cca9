/*
 * Refreshes the profile from LinkedIn. On open it shows progress and starts the ShareSDK LinkedIn
 * login, and a completed login starts ImportLinkedinTask with the obtained access token. Handler
 * messages then chain the import, a user-info reload through UserInfoTask, and a close with
 * RESULT_OK. A login error or cancel closes progress and finishes without a result.
 */
package com.elnetro.hunt.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.task.ImportLinkedinTask;
import com.elnetro.hunt.activity.account.task.UserInfoTask;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;

public class EditLinkedinActivity extends BaseActivity {

	private ImportLinkedinTask importLinkedinTask;
	private UserInfoTask userInfoTask;
	/**
	 * Filled from the platform's token store when login completes, then read by every import
	 * attempt.
	 */
	private String accessToken;
	private String snsid;

	/**
	 * Unlike the text-edit screens, -10 here also finishes the activity, since there is no input
	 * to correct. Code 1 reruns the import with the stored token.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {
				switch (msg.what) {
				case 1:
					importLinkedinResume();
					break;
				case 2:
					// resume imported, reload the user info
					getUserInfo();
					break;
				case 4:
					closeProgress();
					showToast("修改成功");
					setResult(RESULT_OK);
					finish();
					break;
				case -10:
					closeProgress();
					showToast(msg.obj.toString());
					finish();
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_linkedin);
		initView();
		showProgressDialog();
		doLinkedinAuth();
	}
	
	@Override
	protected void onDestroy() {
		if (importLinkedinTask != null && !importLinkedinTask.isCancelled()) {
			importLinkedinTask.cancel(true);
		}
		if (userInfoTask != null && !userInfoTask.isCancelled()) {
			userInfoTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private void initView() {
		initTitleView(true, false, "编辑Linkedin");
	}
	
	private void doLinkedinAuth() {
		ShareSDK.initSDK(this);
		// The listener is set before showUser starts the login, so every outcome arrives in one of
		// these three callbacks.
		final Platform linkedinPlatform = ShareSDK.getPlatform(this, LinkedIn.NAME);
		linkedinPlatform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				LogUtil.logD("Linkedin Login onError");
				closeProgress();
				linkedinPlatform.removeAccount();
				finish();
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				LogUtil.logD("Linkedin Login onComplete");
				accessToken = platform.getDb().getToken();
				// The login result map is expected to hold an "id" entry; its value is kept in
				// snsid.
				snsid = res.get("id").toString();
				importLinkedinResume();
				// Every callback removes the account from the platform, so no LinkedIn
				// authorization is kept once this screen is done.
				linkedinPlatform.removeAccount();
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				LogUtil.logD("Linkedin Login onCancel");
				closeProgress();
				linkedinPlatform.removeAccount();
				finish();
			}
		});
		linkedinPlatform.showUser(null);
	}
	
	private void importLinkedinResume() {
		importLinkedinTask = new ImportLinkedinTask(this, handler, accessToken);
		importLinkedinTask.execute();
	}
	
	private void getUserInfo() {
		userInfoTask = new UserInfoTask(this, handler, true);
		userInfoTask.execute();
	}

}
