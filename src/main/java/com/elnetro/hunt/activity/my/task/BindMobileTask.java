/*
 * Binds a mobile number to the current account by posting it, with the verification code, to the
 * bind_mobile endpoint through the authenticated helper. Nothing is parsed from the reply. Success
 * is reported to BaseTask as code 3, which the constant's comment ties to a correct code and a
 * completed binding.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机任务
 *
 */
public class BindMobileTask extends BaseTask {

	private String mobile;
	private String secretCode;
	
	public static final int RESPONSE_OK = 3; //验证码正确，绑定成功
	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mobile", mobile);
		// The verification code travels under the plain key code.
		paramMap.put("code", secretCode);
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.20/v0/user/bind_mobile", paramMap);
	}

	public BindMobileTask(Context context, Handler handler, String mobile, String secretCode) {
		super(context, handler);
		this.mobile = mobile;
		this.secretCode = secretCode;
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
