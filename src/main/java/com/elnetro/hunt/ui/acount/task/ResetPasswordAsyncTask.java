package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.elnetro.hunt.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 用手机验证码重设密码：成功时 what 6，否则 what 7 带错误信息
 */
public class ResetPasswordAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String mobile;
	private String code;
	private String password;

	public ResetPasswordAsyncTask(Handler handler, String mobile, String code, String password) {
		this.handler = handler;
		this.mobile = mobile;
		this.code = code;
		this.password = password;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("code", code);
		map.put("new_password", password);
		LoginAsyncTask.post(handler, Constants.host.reset_password, map, false, 6, 7, false);
		return null;
	}
}
