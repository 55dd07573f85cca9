package com.elnetro.hunt.ui.platformh.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.platformh.data.Hinfo;

import org.json.JSONObject;

/**
 * Fetches the current detail record with an authenticated GET on a background thread. On code 0 it
 * parses the "data" object with Gson into an Hinfo and sends it to the Handler as what 4.
 * Otherwise it sends what 5 with the server's "msg" string. Any exception, including a Gson parse
 * failure, also sends what 5 with a fixed error text.
 */
public class HDetailAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	public HDetailAsyncTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpGetByAuth(Constants.host.h_detail);
			LogUtil.logD("Hunt", "---HDetailAsyncTask---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");

			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				msg.what = 4;
				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				Hinfo hinfo = gson.fromJson(data, Hinfo.class);
				msg.obj = hinfo;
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
