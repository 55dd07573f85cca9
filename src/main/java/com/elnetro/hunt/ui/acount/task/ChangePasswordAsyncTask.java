package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.elnetro.hunt.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码（旧密码须正确）：成功时 what 0，否则 what 1 带错误信息
 */
public class ChangePasswordAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String oldpassword;
	private String newpassword;

	public ChangePasswordAsyncTask(Handler handler, String oldpassword, String newpassword) {
		this.handler = handler;
		this.oldpassword = oldpassword;
		this.newpassword = newpassword;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("old_password", oldpassword);
		map.put("new_password", newpassword);
		LoginAsyncTask.post(handler, Constants.host.change_password, map, true, 0, 1, false);
		return null;
	}
}
