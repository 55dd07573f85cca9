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
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);
			map.put("type", String.valueOf(type));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.get_verifycode, map);
			LogUtil.logD("Hunt", "---GetVerifycodeAsyncTask receiveJson---" + receiveJson);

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
