package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.elnetro.hunt.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录用户绑定（更换）手机号码，code 是发到该号码的验证码：成功时 what 6，否则 what 7 带错误信息
 */
public class BindMobileAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String mobile;
	private String code;

	public BindMobileAsyncTask(Handler handler, String mobile, String code) {
		this.handler = handler;
		this.mobile = mobile;
		this.code = code;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("code", code);
		LoginAsyncTask.post(handler, Constants.host.bind_mobile, map, true, 6, 7, false);
		return null;
	}
}
