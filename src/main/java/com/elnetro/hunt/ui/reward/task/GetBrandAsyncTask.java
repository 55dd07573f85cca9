/*
 * Downloads the list of bank brands with a parameterless GET and reports it to the Handler. A
 * reply with code 0 sends what 0 and the list from BrandResponse as msg.obj; other codes send what
 * 1 with the server's msg.
 */
package com.elnetro.hunt.ui.reward.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.reward.data.BrandResponse;

public class GetBrandAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private Gson gson = new Gson();
	
	public GetBrandAsyncTask(Handler handler) {
		this.handler = handler;
	}

	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httpHelper = new HttpHelper();
			// No form fields are needed, so httpGet is used rather than a POST with a map.
			String receiveJson = httpHelper.httpGet(
					Constants.host.bank_brand);
			LogUtil.logD("Hunt", "---GetBrandAsyncTask receiveJson---" + receiveJson);

			BrandResponse brandResponse = gson.fromJson(receiveJson, BrandResponse.class);
			
			Message msg = handler.obtainMessage();
			if (brandResponse.getCode() == 0) {
				msg.what = 0;
				msg.obj = brandResponse.getData();
			}else {
				msg.what = 1;
				msg.obj = brandResponse.getMsg();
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
