package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.myjson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.acount.data.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用新浪、腾讯微博帐号登录（openuid，channel 为 sina 或 tencent）：成功时 what 4 带 UserInfo，否则 what 5 带错误信息
 */
public class BindAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String openuid;
	private String channel;

	public BindAsyncTask(Handler handler, String openuid, String channel) {
		this.handler = handler;
		this.openuid = openuid;
		this.channel = channel;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("openuid", openuid);
			map.put("channel", channel);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.bind, map);
			LogUtil.logD("Hunt", "---BindAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			Message msg = handler.obtainMessage();
			if (jsonObject.getInt("code") == 0) {
				msg.what = 4;
				msg.obj = new Gson().fromJson(jsonObject.getJSONObject("data").getString("user"), UserInfo.class);
			} else {
				msg.what = 5;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 5;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
