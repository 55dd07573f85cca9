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
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("auth_password", password);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.auth_password, map);
			LogUtil.logD("Hunt", "---AuthPasswordAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			Message msg = handler.obtainMessage();
			if (jsonObject.getInt("code") == 0) {
				msg.what = 2;
			} else {
				msg.what = 3;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
