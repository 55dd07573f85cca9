/*
 * Runs an authenticated GET against the apply-auction endpoint on a background thread and turns
 * the JSON reply's "code" into exactly one message for the caller's Handler. Code 0 becomes what 3
 * with no payload. Codes 2005, 2009 and 2008 are passed through as what with the server's "msg"
 * text. Any other code, and any exception (network failure, unparsable JSON, missing "code" or
 * "msg"), becomes what 4.
 */
package com.elnetro.hunt.ui.auction.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import org.json.JSONObject;

public class ApplyAuctionAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	public ApplyAuctionAsyncTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {

		Message msg;

		try {
			HttpHelper httpHelper = new HttpHelper();

			String receiveJson = httpHelper
					.httpGetByAuth(Constants.host.apply_auction);
			LogUtil.logD("Hunt", "---ApplyAuctionAsyncTask---"
					+ receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);

			int errorCode = jsonObject.getInt("code");

			msg = handler.obtainMessage();

			// The codes are checked in order. The receiving Handler must switch on 3, 4, 2005,
			// 2008 and 2009, because the raw server codes are reused as message types.
			if (errorCode == 0) {
				msg.what = 3;
			} else if (errorCode == 2005
					|| errorCode == 2009) {
				msg.what = errorCode;
				msg.obj = jsonObject.getString("msg");
			} else if (errorCode == 2008) {
				msg.what = 2008;
				msg.obj = jsonObject.getString("msg");
			} else {
				msg.what = 4;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
