/*
 * Saves edited profile details: the seven values given to the constructor are posted with
 * httpPostByAuth under the server's field names, and parseJson returns null because nothing from
 * the reply is kept.
 */
package com.elnetro.hunt.activity.account.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name UpdateUserInfoTask
 * @description 修改用户信息
 */
public class UpdateUserInfoTask extends BaseTask {
	
	private String name;
	private String gender;
	private String birthYear;
	private String city;
	private String company;
	private String position;
	private String workYear;

	public UpdateUserInfoTask(Context context, Handler handler, String name, String gender, String birthYear, String city, String company, String position, String workYear) {
		super(context, handler);
		this.name = name;
		this.gender = gender;
		this.birthYear = birthYear;
		this.city = city;
		this.company = company;
		this.position = position;
		this.workYear = workYear;
	}

	@Override
	public String doHttp() throws Exception {
		// Keys differ from the member names: city goes as cityname, workYear as workyear,
		// birthYear as birthyear and position as positionname, so renaming a field here changes
		// what the server receives.
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("gender", gender);
		params.put("company", company);
		params.put("cityname", city);
		params.put("workyear", workYear);
		params.put("birthyear", birthYear);
		params.put("positionname", position);

		return new HttpHelper().httpPostByAuth("http://203.0.113.10/v0/user/update", params);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

}
