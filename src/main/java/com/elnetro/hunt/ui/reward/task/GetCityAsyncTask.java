/*
 * Loads the cities of one province in the background for the bank account form and posts them to
 * the caller's Handler. The province id is posted as form text, and the reply is parsed by Gson
 * into RewardCityResponse, whose code decides between what 0 with the city list and what 1 with
 * the server's msg.
 */
package com.elnetro.hunt.ui.reward.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.reward.data.RewardCityResponse;

import java.util.HashMap;
import java.util.Map;

public class GetCityAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private int province_id;
	private Gson gson = new Gson();
	
	public GetCityAsyncTask(Handler handler, int province_id) {
		this.handler = handler;
		this.province_id = province_id;
	}

	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// The province id travels as its decimal string, for example 12 becomes "12".
			map.put("province_id", String.valueOf(province_id));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(
					Constants.host.bank_city, map);
			LogUtil.logD("Hunt", "---GetCityAsyncTask receiveJson---" + receiveJson);

			RewardCityResponse rewardCityResponse = gson.fromJson(receiveJson, RewardCityResponse.class);
			
			Message msg = handler.obtainMessage();
			// The list in msg.obj may be whatever Gson left in data, including null if the reply
			// had no data key.
			if (rewardCityResponse.getCode() == 0) {
				msg.what = 0;
				msg.obj = rewardCityResponse.getData();
			}else {
				msg.what = 1;
				msg.obj = rewardCityResponse.getMsg();
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Any exception becomes what 1 with a fixed error text, so the Handler still gets
			// exactly one reply.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
