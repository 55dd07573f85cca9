/*
 * Sends a password reset request: the verification code, mobile number and new password captured
 * at construction are posted as form fields by doHttp through HttpHelper.httpPost, not the auth
 * variant the other account tasks use. parseJson yields no result object, and getResponseOk
 * reports 2 as this task's success code.
 */
package com.elnetro.hunt.activity.account.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordTask extends BaseTask {

	public static final int RESPONSE_OK = 2;

	private String secretCode;
	private String mobile;
	private String password;

	public ResetPasswordTask(Context context, Handler handler, String secretCode, String mobile, String password) {
		super(context, handler);
		this.secretCode = secretCode;
		this.mobile = mobile;
		this.password = password;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", secretCode);
		params.put("mobile", mobile);
		params.put("new_password", password);


		return new HttpHelper().httpPost("http://203.0.113.10/v0/user/reset_password", params);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}
}
