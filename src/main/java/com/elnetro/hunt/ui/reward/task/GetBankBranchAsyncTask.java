/*
 * Looks up bank branches matching a brand, province, city and search key, off the main thread, and
 * posts the outcome to the given Handler. The four values are sent as form fields by httpPost, and
 * the whole reply is parsed by Gson into BankBranchResponse. Code 0 yields what 0 with the branch
 * list as msg.obj; other codes yield what 1 with the server's msg, and any exception yields what 1
 * with a fixed error text.
 */
package com.elnetro.hunt.ui.reward.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.reward.data.BankBranchResponse;

import java.util.HashMap;
import java.util.Map;

public class GetBankBranchAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private int brand_id;
	private int province_id;
	private int city_id;
	private String key;
	private Gson gson = new Gson();
	
	public GetBankBranchAsyncTask(Handler handler, int brand_id, int province_id, int city_id, String key) {
		this.handler = handler;
		this.brand_id = brand_id;
		this.province_id = province_id;
		this.city_id = city_id;
		this.key = key;
	}

	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// The int ids are sent as decimal text, so an unset id goes out as "0", for example
			// brand 3, province 0, city 0 becomes "3", "0", "0".
			map.put("brand_id", String.valueOf(brand_id));
			map.put("province_id", String.valueOf(province_id));
			map.put("city_id", String.valueOf(city_id));
			map.put("key", key);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(
					Constants.host.bank_branch, map);
			LogUtil.logD("Hunt", "---GetBankBranchAsyncTask receiveJson---" + receiveJson);

			// If the reply cannot be parsed, or parsing gives no object, the call below throws and
			// the catch reports failure.
			BankBranchResponse bankBranchResponse = gson.fromJson(receiveJson, BankBranchResponse.class);
			
			Message msg = handler.obtainMessage();
			if (bankBranchResponse.getCode() == 0) {
				msg.what = 0;
				msg.obj = bankBranchResponse.getData();
			}else {
				msg.what = 1;
				msg.obj = bankBranchResponse.getMsg();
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
