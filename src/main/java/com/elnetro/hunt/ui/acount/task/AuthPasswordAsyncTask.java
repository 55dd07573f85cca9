package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.elnetro.hunt.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证登录密码（我的奖金）：正确时 what 2，否则 what 3 带错误信息
 */
public class AuthPasswordAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String password;

	public AuthPasswordAsyncTask(Handler handler, String password) {
		this.handler = handler;
		this.password = password;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("auth_password", password);
		LoginAsyncTask.post(handler, Constants.host.auth_password, map, true, 2, 3, false);
		return null;
	}
}
