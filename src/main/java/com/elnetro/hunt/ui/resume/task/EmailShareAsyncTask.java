/*
 * Posts an email address to the share endpoint on a background thread and reports the result to a
 * Handler. Code 0 sends what 20 with no payload. Any other code sends what 21 with the server's
 * "msg". An exception also sends what 21, carrying the exception's own message.
 */
package com.elnetro.hunt.ui.resume.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmailShareAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String email;

	public EmailShareAsyncTask(Handler handler, String email) {
		super();
		this.handler = handler;
		this.email = email;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("email", email);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.share_email, map);
			LogUtil.logD("Hunt", "---SendEmailAsyncTask receiveJson---" + receiveJson);
			JSONObject jsonResult = new JSONObject(receiveJson);
			int code = jsonResult.getInt("code");
			Message msg = handler.obtainMessage();
			if (code == 0) {
				// Success carries no obj or Bundle, so the handler must not read a payload for
				// what 20.
				msg.what = 20;
			} else {
				msg.what = 21;
				msg.obj = jsonResult.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 21;
			// Unlike the sibling tasks, this passes the exception's message, and
			// Throwable.getMessage can return null. The handler should not assume obj is a
			// non-null string here.
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
		return null;
	}

}
