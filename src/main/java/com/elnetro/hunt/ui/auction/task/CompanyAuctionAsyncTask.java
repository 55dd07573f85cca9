/*
 * Posts a company registration form (username, password, company, name, email, mobile) to the
 * position_apply endpoint off the main thread. It reports the outcome as a single Handler message.
 * Code 0 maps to what 0 with no payload. Codes 1008 and 1009 both map to what 2, carrying fixed
 * local texts for an already-registered user name or company instead of the server's message.
 * Every other code, and any exception, maps to what 1, so the caller sees only three message
 * types.
 */
package com.elnetro.hunt.ui.auction.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CompanyAuctionAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	private String company;
	private String username;
	private String password;
	private String name;
	private String mobile;
	private String email;

	/**
	 * All six values are Strings and the parameter order (username, password, company, name,
	 * email, mobile) differs from the field order. A swapped argument compiles silently and sends
	 * the value under the wrong form key.
	 */
	public CompanyAuctionAsyncTask(Handler handler, String username,
			String password, String company, String name, String email,
			String mobile) {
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

		Message msg;

		try {
			// Null field values are put into the map as-is; how they are encoded is left to
			// HttpHelper.httpPost.
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("password", password);
			map.put("company", company);
			map.put("name", name);
			map.put("email", email);
			map.put("mobile", mobile);

			// This logs the submitted username to the debug log.
			LogUtil.logD("Hunt", "---BRegisterAsyncTask---"
					+ username);

			HttpHelper httpHelper = new HttpHelper();

			String receiveJson = httpHelper.httpPost(
					Constants.host.position_apply, map);
			LogUtil.logD("Hunt", "---BRegisterAsyncTask receiveJson---"
					+ receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);

			int code = jsonObject.getInt("code");

			msg = handler.obtainMessage();

			// Code 1008 means the user name is taken and 1009 means the company is already
			// registered. Both share what 2 and differ only in msg.obj, so the caller must read
			// the text to tell them apart.
			if (code == 0) {
				msg.what = 0;
			} else if(code == 1008) {
				msg.what = 2;
				msg.obj = "该用户名已经被注册";
			} else if (code == 1009) {
				msg.what = 2;
				msg.obj = "该企业已经被注册，请联系贵公司的HR部门";
			} else {
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Exceptions thrown while parsing the reply also end here with what 1, not only
			// connection failures.
			e.printStackTrace();
			msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
