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
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("email", email);
			map.put("type", String.valueOf(type));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = type == 1 ? httpHelper.httpPostByAuth(Constants.host.bind_email, map)
					: httpHelper.httpPost(Constants.host.bind_email, map);
			LogUtil.logD("Hunt", "---BindEmailAsyncTask receiveJson---" + receiveJson);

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
