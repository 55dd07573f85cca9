/*
 * Saves a resume's basic profile fields with an authenticated POST and reads back the resume id.
 * These fields are name, gender, birth year, city, current company and position, years of work,
 * and mobile. Unlike the other update tasks here, parseJson returns data: the resume_id string
 * from the response's data object. A caller can use it to learn the id of the resume the server
 * updated.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateResumeTask extends BaseTask {

	public static final int RESPONSE_OK = 2;

	private String name;
	private String gender;
	private String birthyear;
	private String city;
	private String company;
	private String position;
	private String workyear;
	private String mobile;

	public UpdateResumeTask(Context context, Handler handler, String name,
			String gender, String birthyear, String city, String company,
			String position, String workyear, String mobile) {
		super(context, handler);

		this.name = name;
		this.gender = gender;
		this.birthyear = birthyear;
		this.city = city;
		this.company = company;
		this.position = position;
		this.workyear = workyear;
		this.mobile = mobile;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> args = new HashMap<String, String>();
		args.put("name", name);
		args.put("gender", gender);
		args.put("birthyear", birthyear);
		// The server keys differ from the field names here: city is sent as cityname, company as
		// currentcompany and position as currentposition.
		args.put("cityname", city);
		args.put("currentcompany", company);
		args.put("currentposition", position);
		args.put("workyear", workyear);
		args.put("mobile", mobile);

		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth(
				"http://203.0.113.10/v1/resume/update", args);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		// getJSONObject and getString throw JSONException if data or resume_id is missing, so such
		// a response produces no id.
		JSONObject jsonData = rootJsonObject.getJSONObject("data");
		String resumeId = jsonData.getString("resume_id");
		return resumeId;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}

}
