package com.elnetro.hunt.activity.account.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name CheckVerificationCodeTask
 * @description 验证手机验证码，返回后续步骤使用的secret_code
 */
public class CheckVerificationCodeTask extends BaseTask {

	public static final int RESPONSE_OK = 2;

	private String phone;
	private String code;
	private String type;

	public CheckVerificationCodeTask(Context context, Handler handler, String phone, String code, String type) {
		super(context, handler);
		this.phone = phone;
		this.code = code;
		this.type = type;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("code", code);
		params.put("type", type);

		return new HttpHelper().httpPost("http://203.0.113.10/v0/user/verify_code", params);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return rootJsonObject.getJSONObject("data").getString("secret_code");
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}
}
