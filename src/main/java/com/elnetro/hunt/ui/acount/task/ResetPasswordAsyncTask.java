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
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);
			map.put("code", code);
			map.put("new_password", password);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.reset_password, map);
			LogUtil.logD("Hunt", "---ResetPasswordAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			Message msg = handler.obtainMessage();
			if (jsonObject.getInt("code") == 0) {
				msg.what = 6;
			} else {
				msg.what = 7;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 7;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
