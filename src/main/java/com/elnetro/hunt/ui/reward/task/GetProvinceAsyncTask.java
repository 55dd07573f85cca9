/*
 * Fetches the province list with a parameterless GET and passes it to the Handler. Code 0 in the
 * parsed ProvinceResponse sends what 0 with the list; any other code sends what 1 with the
 * server's msg.
 */
package com.elnetro.hunt.ui.reward.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.reward.data.ProvinceResponse;

public class GetProvinceAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private Gson gson = new Gson();
	
	public GetProvinceAsyncTask(Handler handler) {
		this.handler = handler;
	}

	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpGet(
					Constants.host.bank_province);
			LogUtil.logD("Hunt", "---GetProvinceAsyncTask receiveJson---" + receiveJson);

			// Gson parses the whole reply; a parse failure or null result throws and is handled by
			// the catch below.
			ProvinceResponse provinceResponse = gson.fromJson(receiveJson, ProvinceResponse.class);
			
			Message msg = handler.obtainMessage();
			if (provinceResponse.getCode() == 0) {
				msg.what = 0;
				msg.obj = provinceResponse.getData();
			}else {
				msg.what = 1;
				msg.obj = provinceResponse.getMsg();
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Every failure surfaces as what 1 with a fixed error text in place of a result.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
