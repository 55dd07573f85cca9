/*
 * Fetches the user's withdrawal records through httpGetByAuth and hands them to the Handler. The
 * reply is parsed by Gson into MyRewardRecordResponse; code 0 sends what 0 with its data, any
 * other code sends what 1 with its msg.
 */
package com.elnetro.hunt.ui.reward.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.data.MyRewardRecordResponse;
import com.elnetro.hunt.http.HttpHelper;

public class MyRewardRecordAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	private Gson gson = new Gson();
	
	public MyRewardRecordAsyncTask(Handler handler) {
		this.handler = handler;
	}

	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpGetByAuth(
					Constants.host.getwithdraws);
			LogUtil.logD("Hunt", "---MyRewardRecordAsyncTask receiveJson---" + receiveJson);
			
			// Unlike the JSONObject-based tasks, this parses the whole reply at once, so a
			// malformed body throws here before any code is read.
			MyRewardRecordResponse myRewardRecordResponse = gson.fromJson(receiveJson, MyRewardRecordResponse.class);
			int code = myRewardRecordResponse.getCode();
			
			Message msg = handler.obtainMessage();
			if (code == 0) {
				msg.what = 0;
				msg.obj = myRewardRecordResponse.getData();
			}else {
				msg.what = 1;
				msg.obj = myRewardRecordResponse.getMsg();
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Network or parse failures reach the Handler as what 1 with a fixed error text.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
