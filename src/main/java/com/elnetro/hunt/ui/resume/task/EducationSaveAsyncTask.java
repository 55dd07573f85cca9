/*
 * Posts a new education entry for a resume on a background thread and reports back through a
 * Handler. All constructor values are sent as string form fields. On code 0 the task builds an
 * Education from those same inputs plus the server-assigned educationid, then sends what 0 with a
 * Bundle holding "education" and "completeness". Any other code, or any exception, sends what 1
 * with a text in obj.
 */
package com.elnetro.hunt.ui.resume.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.resume.data.Education;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EducationSaveAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String resumeid;
	private String school;
	private String major;
	private int degreeid;
	private String degreename;
	private String description;
	private int syear;
	private int smonth;
	private int eyear;
	private int emonth;
	/**
	 * This is an int flag that is passed through unchanged, both to the request and to the
	 * Education built on success. The shown code does not limit its values.
	 */
	private int untilnow;

	public EducationSaveAsyncTask(Handler handler, String resumeid, String school, String major, int degreeid,
			String degreename, String description, int syear, int smonth, int eyear, int emonth, int untilnow) {
		super();
		this.handler = handler;
		this.resumeid = resumeid;
		this.school = school;
		this.major = major;
		this.degreeid = degreeid;
		this.degreename = degreename;
		this.description = description;
		this.syear = syear;
		this.smonth = smonth;
		this.eyear = eyear;
		this.emonth = emonth;
		this.untilnow = untilnow;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("resumeid", resumeid);
			map.put("school", school);
			map.put("major", major);
			// The form map holds only strings, so int fields go through String.valueOf; for
			// example, a degreeid of 3 is posted as "3".
			map.put("degreeid", String.valueOf(degreeid));
			map.put("degreename", degreename);
			map.put("description", description);
			map.put("syear", String.valueOf(syear));
			map.put("smonth", String.valueOf(smonth));
			map.put("eyear", String.valueOf(eyear));
			map.put("emonth", String.valueOf(emonth));
			map.put("untilnow", String.valueOf(untilnow));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.education_save, map);
			LogUtil.logD("Hunt", "---EducationSaveAsyncTask---" + receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				msg.what = 0;
				// The Education sent back is built from the submitted values, not from the reply.
				// Only the id and completeness come from the server, so the caller gets exactly
				// what it sent plus its new id.
				Education education = new Education();
				education.setSchool(school);
				education.setMajor(major);
				education.setDegree(degreeid);
				education.setDegreename(degreename);
				education.setDz(description);
				education.setSyear(syear);
				education.setSmonth(smonth);
				education.setEyear(eyear);
				education.setEmonth(emonth);
				education.setUntilnow(untilnow);
				// "data" is read as text and parsed again, so it must be a JSON object with both
				// "educationid" and "completeness". If either is missing, the success message is
				// never sent and the catch sends what 1.
				String data = jsonObject.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				education.setEduid(jsonObject2.getString("educationid"));
				Bundle bundle = new Bundle();
				bundle.putString("completeness", jsonObject2.getString("completeness"));
				bundle.putSerializable("education", education);
				msg.setData(bundle);
			} else {
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Any exception, including a JSON key error after a code 0 reply, is reported as what
			// 1 with a fixed error text.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
