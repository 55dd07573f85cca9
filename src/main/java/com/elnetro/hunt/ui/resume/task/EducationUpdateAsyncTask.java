/*
 * Posts edited fields for an existing education entry, identified by resumeid and eduid, on a
 * background thread and reports via a Handler. Code 0 sends what 2 with a Bundle holding type 0
 * and an Education rebuilt from the inputs. Other codes and exceptions send what 3 with a text in
 * obj. No "data" is read from the reply, so unlike the save and delete tasks no completeness value
 * is passed on.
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

public class EducationUpdateAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String resumeid;
	/**
	 * Selects which stored entry the server changes. It is also copied into the result Education
	 * so the caller can find the matching entry in its list.
	 */
	private String eduid;
	private String school;
	private String major;
	private int degreeid;
	private String degreename;
	private String description;
	private int syear;
	private int smonth;
	private int eyear;
	private int emonth;
	private int untilnow;

	public EducationUpdateAsyncTask(Handler handler, String resumeid, String eduid, String school, String major,
			int degreeid, String degreename, String description, int syear, int smonth, int eyear, int emonth,
			int untilnow) {
		super();
		this.handler = handler;
		this.resumeid = resumeid;
		this.eduid = eduid;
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
			map.put("eduid", eduid);
			map.put("school", school);
			map.put("major", major);
			// Ints are sent as decimal strings because the form map holds only strings.
			map.put("degreeid", String.valueOf(degreeid));
			map.put("degreename", degreename);
			map.put("description", description);
			map.put("syear", String.valueOf(syear));
			map.put("smonth", String.valueOf(smonth));
			map.put("eyear", String.valueOf(eyear));
			map.put("emonth", String.valueOf(emonth));
			map.put("untilnow", String.valueOf(untilnow));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.education_update, map);
			LogUtil.logD("Hunt", "---EducationUpdateAsyncTask---" + receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				// The what values 2 and 3 differ from the save task's 0 and 1 and the delete
				// task's 4 and 5, so one handler could tell these results apart.
				msg.what = 2;
				Education education = new Education();
				education.setEduid(eduid);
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
				Bundle bundle = new Bundle();
				// Type 0 here and type 1 in the delete task tag which operation produced a Bundle.
				bundle.putInt("type", 0);
				bundle.putSerializable("education", education);
				msg.setData(bundle);
			} else {
				msg.what = 3;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Any exception is reported as what 3 with a fixed error text, so the caller gets a
			// failure message instead of silence.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
