package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.elnetro.hunt.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取短信验证码（type 1 注册，2 绑定，3 找回密码）：成功时 what 0，否则 what 1 带错误信息
 */
public class GetVerifycodeAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String mobile;
	private int type;

	public GetVerifycodeAsyncTask(Handler handler, String mobile, int type) {
		this.handler = handler;
		this.mobile = mobile;
		this.type = type;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("type", String.valueOf(type));
		LoginAsyncTask.post(handler, Constants.host.get_verifycode, map, false, 0, 1, false);
		return null;
	}
}
