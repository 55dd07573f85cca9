/*
 * Submits a withdrawal request for the given amount and reports success or failure to the Handler.
 * It uses what 4 and 5 rather than 0 and 1, so the same Handler can also take the account info
 * results. Code 0 sends what 4 with no object; other codes or any exception send what 5 with a
 * message text.
 */
package com.elnetro.hunt.ui.reward.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyRewardAplayDrawAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String amount;
	
	public MyRewardAplayDrawAsyncTask(Handler handler, String amount) {
		this.handler = handler;
		this.amount = amount;
	}

	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// The amount is posted as the caller's string, with no parsing or range check here.
			map.put("amount", amount);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(
					Constants.host.applydraw, map);
			LogUtil.logD("Hunt", "---MyRewardAplayDrawAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonResult = new JSONObject(receiveJson);
			int code = jsonResult.getInt("code");
			Message msg = handler.obtainMessage();
			if (code == 0) {
				// Success carries no msg.obj, so the Handler must not read one for what 4.
				msg.what = 4;
			}else {
				msg.what = 5;
				msg.obj = jsonResult.getString("msg");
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
