/*
 * Registers a new bank card for rewards by posting number, holder name, mobile and branch id
 * through httpPostByAuth. The reply's code alone decides the result: code 0 sends what 2 with no
 * object, any other code sends what 3 with the server's msg. what 2 and 3 match
 * MyRewardUpdateCardAsyncTask, so one Handler case can serve both create and update.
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

public class MyRewardCreateCardAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String account_number;
	private String account_name;
	private String account_mobile;
	private int bank_branch_id;
	
	public MyRewardCreateCardAsyncTask(Handler handler, String account_number, String account_name, String account_mobile, int bank_branch_id) {
		this.handler = handler;
		this.account_number = account_number;
		this.account_name = account_name;
		this.account_mobile = account_mobile;
		this.bank_branch_id = bank_branch_id;
	}

	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account_number", account_number);
			map.put("account_name", account_name);
			map.put("account_mobile", account_mobile);
			// The branch id is sent as decimal text, so an unchosen branch with the default 0 goes
			// out as "0".
			map.put("bank_branch_id", String.valueOf(bank_branch_id));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(
					Constants.host.create_card, map);
			LogUtil.logD("Hunt", "---MyRewardCreateCardAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonResult = new JSONObject(receiveJson);
			int code = jsonResult.getInt("code");
			Message msg = handler.obtainMessage();
			if (code == 0) {
				// No data is read from a successful reply; the caller must fetch the account again
				// to see it.
				msg.what = 2;
			}else {
				msg.what = 3;
				msg.obj = jsonResult.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// An exception, including a reply without code or msg, sends what 3 with a fixed error
			// text.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
