/*
 * Fetches the current user's reward account summary through httpGetByAuth and delivers it to the
 * Handler. The reply's code is read with JSONObject, and on code 0 the data member is re-parsed by
 * Gson into RewardAccountData and sent as what 0; otherwise what 1 carries the server's msg.
 */
package com.elnetro.hunt.ui.reward.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.reward.data.RewardAccountData;

import org.json.JSONObject;

public class MyRewardAccountInfoAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private Gson gson = new Gson();
	
	public MyRewardAccountInfoAsyncTask(Handler handler) {
		this.handler = handler;
	}

	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpGetByAuth(
					Constants.host.accountinfo);
			LogUtil.logD("Hunt", "---MyRewardAccountInfoAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			int code = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (code == 0) {
				msg.what = 0;
				// Reading data as a string and handing it to Gson lets the typed parse cover only
				// the payload while code and msg stay on JSONObject.
				String data = jsonObject.getString("data");
				RewardAccountData rewardAccountData = gson.fromJson(data, RewardAccountData.class);
				msg.obj = rewardAccountData;
			}else {
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// A failure anywhere, including a missing data key, sends what 1 with a fixed error
			// text.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
