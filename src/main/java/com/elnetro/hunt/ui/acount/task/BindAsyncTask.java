package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.elnetro.hunt.Constants;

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
		Map<String, String> map = new HashMap<String, String>();
		map.put("openuid", openuid);
		map.put("channel", channel);
		LoginAsyncTask.post(handler, Constants.host.bind, map, false, 4, 5, true);
		return null;
	}
}
