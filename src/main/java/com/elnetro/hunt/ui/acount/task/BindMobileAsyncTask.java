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
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);
			map.put("code", code);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.bind_mobile, map);
			LogUtil.logD("Hunt", "---BindMobileAsyncTask receiveJson---" + receiveJson);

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
