/*
 * Changes the signed-in user's password: doHttp posts the old and new password with
 * httpPostByAuth. parseJson, which receives the reply's root JSON object, resets the application's
 * password state and writes the new password to shared preferences under "password".
 */
package com.elnetro.hunt.activity.account.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name UpdatePasswordTask
 * @description 修改密码
 */
public class UpdatePasswordTask extends BaseTask {

	private String oldPassword;
	private String newPassword;

	public UpdatePasswordTask(Context context, Handler handler, String oldPassword, String newPassword) {
		super(context, handler);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("old_password", oldPassword);
		params.put("new_password", newPassword);

		return new HttpHelper().httpPostByAuth("http://203.0.113.10/v0/user/update_password", params);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		// Runs only when a JSON reply reaches parseJson; commit() writes synchronously, so later
		// reads of "password" see the new value once this returns.
		HuntApplication.getInstance().resetPassword();
		HuntApplication.getInstance().sharedPreferences.edit().putString("password", newPassword).commit();
		return null;
	}

}
