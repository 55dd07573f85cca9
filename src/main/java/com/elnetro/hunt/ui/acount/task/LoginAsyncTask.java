package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.acount.data.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录（手机号或邮箱，密码）：成功时 what 4 带 UserInfo，否则 what 5 带错误信息
 */
public class LoginAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String username;
	private String password;

	public LoginAsyncTask(Handler handler, String username, String password) {
		this.handler = handler;
		this.username = username;
		this.password = password;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		post(handler, Constants.host.login, map, false, 4, 5, true);
		return null;
	}

	/**
	 * 发出请求，把回答交给 handler：code 为 0 时 what 为 ok（user 为 true 时带 UserInfo），否则 what 为 fail 带错误信息
	 */
	static void post(Handler handler, String url, Map<String, String> map, boolean byAuth, int ok, int fail,
			boolean user) {
		Message msg = handler.obtainMessage();
		try {
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = byAuth ? httpHelper.httpPostByAuth(url, map) : httpHelper.httpPost(url, map);
			LogUtil.logD("Hunt", "---" + url + " receiveJson---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			if (jsonObject.getInt("code") == 0) {
				msg.what = ok;
				if (user) {
					msg.obj = new Gson().fromJson(jsonObject.getJSONObject("data").getString("user"), UserInfo.class);
				}
			} else {
				msg.what = fail;
				msg.obj = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = fail;
			msg.obj = "网络连接异常";
		}
		handler.sendMessage(msg);
	}
}
