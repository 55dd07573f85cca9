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
 * @name LoginTask
 * @description 登录，保存snsid、用户名和密码，返回用户信息的JSONObject
 */
public class LoginTask extends BaseTask {

	private String phone;
	private String password;

	public LoginTask(Context context, Handler handler, String phone, String password) {
		super(context, handler);
		this.phone = phone;
		this.password = password;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("password", password);

		return new HttpHelper().httpPost("http://203.0.113.10/v0/user/login", params);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		JSONObject dataJsonObject = rootJsonObject.getJSONObject("data");
		saveAccount(dataJsonObject.getString("snsid"), phone, password);
		return dataJsonObject.getJSONObject("user");
	}

	/**
	 * 保存登录信息（登录、注册成功后）
	 */
	static void saveAccount(String snsid, String phone, String password) {
		HuntApplication.getInstance().resetSnsid();
		HuntApplication.getInstance().resetUsername();
		HuntApplication.getInstance().resetPassword();
		HuntApplication.getInstance().sharedPreferences.edit().putString("snsid", snsid)
				.putString("username", phone).putString("password", password).commit();
	}

}
