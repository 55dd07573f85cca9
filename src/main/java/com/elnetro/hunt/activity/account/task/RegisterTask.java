package com.elnetro.hunt.activity.account.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name RegisterTask
 * @description 注册，保存snsid、用户名和密码，返回手机号
 */
public class RegisterTask extends BaseTask {

	public static final int RESPONSE_OK = 3;

	private String name;
	private String gender;
	private String birthYear;
	private String city;
	private String company;
	private String position;
	private String workYear;
	private String password;
	private String secretCode;
	private String phone;

	public RegisterTask(Context context, Handler handler, String name, String gender, String birthYear, String city, String company, String position, String workYear, String password, String secretCode, String phone) {
		super(context, handler);
		this.name = name;
		this.gender = gender;
		this.birthYear = birthYear;
		this.city = city;
		this.company = company;
		this.position = position;
		this.workYear = workYear;
		this.password = password;
		this.secretCode = secretCode;
		this.phone = phone;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("password", password);
		params.put("secret_code", secretCode);
		params.put("name", name);
		params.put("gender", gender);
		params.put("birthyear", birthYear);
		params.put("cityname", city);
		params.put("company", company);
		params.put("positionname", position);
		params.put("workyear", workYear);

		return new HttpHelper().httpPost("http://203.0.113.10/v0/user/register", params);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		JSONObject dataJsonObject = rootJsonObject.getJSONObject("data");
		LoginTask.saveAccount(dataJsonObject.getString("snsid"), phone, password);
		return phone;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}
}
