package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.elnetro.hunt.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱：type 1 登录用户绑定邮箱（发验证邮件），type 2 找回密码（发重设密码邮件）；成功时 what 0，否则 what 1 带错误信息
 */
public class BindEmailAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String email;
	private int type;

	public BindEmailAsyncTask(Handler handler, String email, int type) {
		this.handler = handler;
		this.email = email;
		this.type = type;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("type", String.valueOf(type));
		LoginAsyncTask.post(handler, Constants.host.bind_email, map, type == 1, 0, 1, false);
		return null;
	}
}
