/*
 * Sends the registration fields as a form POST to Constants.host.position_apply and reports the
 * outcome only through the given Handler. A reply whose code is 0 gives what 0. Any other code
 * gives what 1 with the server's msg string. Any exception gives what 1 with a fixed
 * connection-error text. Nothing is done in onPostExecute, so the caller learns the result only
 * from that message.
 */
package com.elnetro.hunt.ui.jobapply.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BRegisterAsyncTask extends AsyncTask<Void, Void, Void>{
	private Handler handler;
	private String username;
	private String password;
	private String company;
	private String name;
	private String email;
	private String mobile;
	
	public BRegisterAsyncTask(Handler handler, String username, String password,
			String company, String name, String email, String mobile) {
		this.handler = handler;
		this.username = username;
		this.password = password;
		this.company = company;
		this.name = name;
		this.email = email;
		this.mobile = mobile;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// These keys are the request parameter names the POST sends.
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("password", password);
			map.put("company", company);
			map.put("name", name);
			map.put("email", email);
			map.put("mobile", mobile);
			// keep the password out of the log
			Map<String, String> logMap = new HashMap<String, String>(map);
			logMap.remove("password");
			LogUtil.logD("Hunt", "---BRegisterAsyncTask---"+ logMap.toString());
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.position_apply, map);
			LogUtil.logD("Hunt", "---BRegisterAsyncTask receiveJson---"+ receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			// getInt throws if the code key is missing or not numeric, which falls through to the
			// catch branch.
			int code = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			// Only 0 counts as success. Any other code, for example 3, yields what 1 with the
			// server's msg. If msg is absent, getString throws and the generic error is sent
			// instead.
			if (code == 0) {
				msg.what = 0;
			} else {
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// Reached on a network failure, a reply that is not JSON, or a missing field, so the
			// handler always gets exactly one what 1 message here.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
