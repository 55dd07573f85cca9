/*
 * Fetches the current auction with a plain httpGet, not the authenticated call, and reports the
 * result to a Handler. On code 0 the "data" field is converted by Gson into an AuctionInfo and
 * sent as what 0. Any other code sends what 1 with the server's "msg". Any exception, including a
 * missing "data" field or a Gson parse failure, also sends what 1 with a fixed network-error text.
 */
package com.elnetro.hunt.ui.auction.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.auction.data.AuctionInfo;

import org.json.JSONObject;

public class GetAuctionAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	public GetAuctionAsyncTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {

		Message msg;

		try {
			HttpHelper httpHelper = new HttpHelper();

			String receiveJson = httpHelper.httpGet(Constants.host.get_auction);
			LogUtil.logD("Hunt", "---GetAuctionAsyncTask---"
					+ receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);

			int errorCode = jsonObject.getInt("code");

			msg = handler.obtainMessage();

			if (errorCode == 0) {
				msg.what = 0;

				// getString on a nested JSON object returns its serialized text, which Gson then
				// parses again into AuctionInfo.
				String data = jsonObject.getString("data");

				Gson gson = new Gson();
				AuctionInfo response = gson.fromJson(data, AuctionInfo.class);
				msg.obj = response;
			} else {
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
