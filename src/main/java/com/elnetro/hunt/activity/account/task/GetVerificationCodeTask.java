package com.elnetro.hunt.activity.account.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name GetVerificationCodeTask
 * @description 发送手机验证码，type：1注册 2换绑手机 3找回密码
 */
public class GetVerificationCodeTask extends BaseTask {

	private String phone;
	private String type;

	public GetVerificationCodeTask(Context context, Handler handler, String phone, String type) {
		super(context, handler);
		this.phone = phone;
		this.type = type;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("type", type);

		return new HttpHelper().httpPost("http://203.0.113.10/v0/user/send_code", params);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

}
