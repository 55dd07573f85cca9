/*
 * Edits an existing bank card by posting its account id together with the new number, holder name,
 * mobile and branch id through httpPostByAuth. The request matches MyRewardCreateCardAsyncTask
 * plus the account_id field, and it reports with the same codes: what 2 with no object on code 0,
 * and what 3 with the server's msg on other codes or a fixed error text on any exception.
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

public class MyRewardUpdateCardAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String account_id;
	private String account_number;
	private String account_name;
	private String account_mobile;
	private int bank_branch_id;
	
	public MyRewardUpdateCardAsyncTask(Handler handler, String account_id, String account_number, String account_name, String account_mobile, int bank_branch_id) {
		this.handler = handler;
		this.account_id = account_id;
		this.account_number = account_number;
		this.account_name = account_name;
		this.account_mobile = account_mobile;
		this.bank_branch_id = bank_branch_id;
	}

	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// account_id picks the card to change, and the caller must supply it, such as from
			// RewardAccount.getAccount_id().
			map.put("account_id", account_id);
			map.put("account_number", account_number);
			map.put("account_name", account_name);
			map.put("account_mobile", account_mobile);
			map.put("bank_branch_id", String.valueOf(bank_branch_id));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(
					Constants.host.update_card, map);
			LogUtil.logD("Hunt", "---MyRewardCreateCardAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonResult = new JSONObject(receiveJson);
			int code = jsonResult.getInt("code");
			Message msg = handler.obtainMessage();
			if (code == 0) {
				// Sharing what 2 with the create task means the Handler cannot tell from the
				// message whether a card was added or changed.
				msg.what = 2;
			}else {
				msg.what = 3;
				msg.obj = jsonResult.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
