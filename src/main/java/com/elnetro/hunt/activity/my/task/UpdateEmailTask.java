/*
 * Changes the account's email address by posting it as the only form argument of an authenticated
 * user-update request. doHttp returns the raw response body, parseJson produces no result object,
 * and the inherited getResponseOk is kept.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateEmailTask extends BaseTask {

	private String email;

	public UpdateEmailTask(Context context, Handler handler, String email) {
		super(context, handler);

		this.email = email;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> args = new HashMap<String, String>();
		args.put("email", email);

		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth(
				"http://203.0.113.20/v0/user/update", args);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

}
