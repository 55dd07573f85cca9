/*
 * Sends user feedback, the comment and a mobile number, with a plain httpPost to the feedback
 * endpoint. The handler receives what 0 on code 0, what 1 with the server msg for other codes, and
 * what -1 with the exception message on failure.
 */
package com.elnetro.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private Gson gson;
	private String comment;
	private String mobile;

	public FeedbackAsyncTask(Handler handler, String comment, String mobile) {
		this.handler = handler;
		this.gson = new Gson();
		this.comment = comment;
		this.mobile = mobile;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("comment", comment);
			map.put("mobile", mobile);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.feedback,
					map);
			LogUtil.logD("Hunt","---FeedbackAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonResult = new JSONObject(receiveJson);
			int code = jsonResult.getInt("code");
			Message msg = handler.obtainMessage();
			// Success carries no obj; only the failure messages put text in obj.
			if (code == 0) {
				msg.what = 0;
			} else {
				msg.what = 1;
				msg.obj = jsonResult.getString("msg");
			}

			handler.sendMessage(msg);
		} catch (Exception e) {
			// Network and JSON errors use -1, which keeps them apart from the server's own
			// rejection (1).
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = -1;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
		return null;
	}
}
