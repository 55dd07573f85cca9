package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import org.json.JSONObject;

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
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("old_password", oldpassword);
			map.put("new_password", newpassword);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.change_password, map);
			LogUtil.logD("Hunt", "---ChangePasswordAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			Message msg = handler.obtainMessage();
			if (jsonObject.getInt("code") == 0) {
				msg.what = 0;
			} else {
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
