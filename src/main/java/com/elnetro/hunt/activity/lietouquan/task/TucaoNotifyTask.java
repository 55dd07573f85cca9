/*
 * Fetches the latest comment notifications on a background thread and hands the outcome to the
 * caller's Handler. It posts to an authenticated endpoint with no arguments, parses the reply with
 * Gson into TucaoNotifyResponse, and reports the result. A server code of 0 becomes what 0
 * carrying the data. Any other code becomes what -1 carrying the server text. Any exception
 * becomes what -1 carrying a generic error string.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.data.TucaoNotifyResponse;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

/**
 * 最新吐槽接口
 */
public class TucaoNotifyTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private Handler handler;

	public TucaoNotifyTask(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			String receiverJson = httphelper.httpPostByAuth("http://203.0.113.10/v0/tucao/notification_list",
					null);
			LogUtil.logD("-----TucaoNotifyTask receiverJson-----" + receiverJson);

			// The message is taken from the caller's handler so that it is delivered on that
			// handler's thread, not on this worker thread.
			Message msg = handler.obtainMessage();
			Gson gson = new Gson();
			TucaoNotifyResponse response = gson.fromJson(receiverJson, TucaoNotifyResponse.class);
			// If Gson yields null, this call throws, and the catch below reports the generic error
			// instead.
			int code = response.getCode();
			if (code == 0) {
				msg.what = 0;
				msg.obj = response.getData();
			} else {
				msg.what = -1;
				msg.obj = response.getMsg();
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
		}
		return null;
	}
}
