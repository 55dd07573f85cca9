package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器登记推送的 clientid：type 1 未登录，2 已登录（带登录信息）
 */
public class RegisterDeviceAsyncTask extends AsyncTask<Void, Void, Void> {
	private int type;
	private String deviceid;

	public RegisterDeviceAsyncTask(int type, String deviceid) {
		this.type = type;
		this.deviceid = deviceid;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("deviceid", deviceid);
			map.put("os", "android");
			map.put("apptype", "2");
			HttpHelper http = new HttpHelper();
			String receiveJson;
			if (type == 2) {
				receiveJson = http.httpPostByAuth(Constants.host.register_device, map);
			} else {
				receiveJson = http.httpPost(Constants.host.register_device, map);
			}
			LogUtil.logD("Hunt", "---RegisterDeviceAsyncTask receiveJson---" + receiveJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
