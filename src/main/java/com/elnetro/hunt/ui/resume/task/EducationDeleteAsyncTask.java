/*
 * Sends a request to delete one education entry of a resume on a background thread and reports the
 * result to the caller's Handler as a single Message. The server reply is parsed as JSON with a
 * numeric "code". Code 0 sends what 4 with a Bundle holding type 1 and the server's new
 * completeness string. Any other code sends what 5 with the server's "msg" text in obj.
 */
package com.elnetro.hunt.ui.resume.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EducationDeleteAsyncTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Every outcome goes to this Handler, and both the try path and the catch path call
	 * obtainMessage on it, so it must not be null.
	 */
	private Handler handler;
	private String resumeid;
	private String eduid;

	public EducationDeleteAsyncTask(Handler handler, String resumeid, String eduid) {
		this.handler = handler;
		this.resumeid = resumeid;
		this.eduid = eduid;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("resumeid", resumeid);
			map.put("eduid", eduid);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.education_delete, map);
			LogUtil.logD("Hunt", "---EducationDeleteAsyncTask---" + receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			// Only code 0 counts as success. On success the reply's "data" must hold a
			// "completeness" key, or getString throws and the catch below reports failure instead.
			if (errorCode == 0) {
				msg.what = 4;
				String data = jsonObject.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putString("completeness", jsonObject2.getString("completeness"));
				msg.setData(bundle);
			} else {
				msg.what = 5;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 5;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
