/*
 * Fetches one reward account by id on an AsyncTask background thread and hands the result to the
 * caller's Handler. The id goes out as the account_id form field through httpPostByAuth, and the
 * reply's integer code picks the outcome. With code 0 the data member becomes a RewardAccount in
 * msg.obj with what 0; any other code gives what 1 with the server's msg text.
 */
package com.elnetro.hunt.ui.reward.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.reward.data.RewardAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAccountInfoAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String account_id;
	private Gson gson = new Gson();
	
	public GetAccountInfoAsyncTask(Handler handler, String account_id) {
		this.handler = handler;
		this.account_id = account_id;
	}

	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account_id", account_id);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(
					Constants.host.get_account, map);
			LogUtil.logD("Hunt", "---GetAccountInfoAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			int code = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (code == 0) {
				msg.what = 0;
				// data is pulled out as a JSON string and parsed again by Gson, so its keys must
				// match RewardAccount's field names.
				String data = jsonObject.getString("data");
				RewardAccount rewardAccount = gson.fromJson(data, RewardAccount.class);
				msg.obj = rewardAccount;
			}else {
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
