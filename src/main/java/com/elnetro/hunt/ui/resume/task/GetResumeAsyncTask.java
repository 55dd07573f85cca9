/*
 * Fetches the resume with an authenticated GET on a background thread and maps the reply to one
 * Handler message. Code 0 sends what 0 with obj set to a ResumeInfo that Gson parses from "data".
 * Code 2005 sends what 2005 with no payload. Any other code, or an exception, sends what 1 with a
 * text in obj.
 */
package com.elnetro.hunt.ui.resume.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;

import org.json.JSONObject;

public class GetResumeAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	/**
	 * This Gson instance is created once per task and used only to turn the "data" text into a
	 * ResumeInfo.
	 */
	private Gson gson;

	public GetResumeAsyncTask(Handler handler) {
		this.handler = handler;
		gson = new Gson();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Declared outside the try so that both the normal path and the catch path can assign and
		// send it.
		Message msg;
		try {
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpGetByAuth(Constants.host.get_resume);
			LogUtil.logD("Hunt", "---GetResumeAsyncTask---" + receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			msg = handler.obtainMessage();
			if (errorCode == 0) {
				msg.what = 0;
				String data = jsonObject.getString("data");
				ResumeInfo response = gson.fromJson(data, ResumeInfo.class);
				msg.obj = response;
			} else if (errorCode == 2005) {
				msg.what = 2005;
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
