/*
 * Saves one work-experience entry of a resume through an authenticated form POST. The constructor
 * keeps each value as a string. doHttp maps them onto server keys (company as company_name,
 * position as position_name), treats an end date in the current month as still ongoing, and
 * returns the raw response. parseJson returns null.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateWorkExperienceTask extends BaseTask {

	private String workId;
	private String resumeId;
	private String company;
	private String position;
	private String syear;
	private String smonth;
	private String eyear;
	private String emonth;
	private String jd;

	public UpdateWorkExperienceTask(Context context, Handler handler,
			String workId, String resumeId, String company, String position,
			String syear, String smonth, String eyear, String emonth, String jd) {
		super(context, handler);

		this.workId = workId;
		this.resumeId = resumeId;
		this.company = company;
		this.position = position;
		this.syear = syear;
		this.smonth = smonth;
		this.eyear = eyear;
		this.emonth = emonth;
		this.jd = jd;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> args = new HashMap<String, String>();
		args.put("work_id", workId);
		args.put("resume_id", resumeId);
		args.put("company_name", company);
		args.put("position_name", position);
		args.put("syear", syear);
		args.put("smonth", smonth);
		args.put("jd", jd);
		// This uses the same ongoing check as for education. Calendar.MONTH is 0-based, so in
		// October it is 9, and an emonth of "10" with the current eyear sends only untilnow "1".
		// Any other end date is sent with untilnow "0". A null or non-numeric eyear or emonth
		// makes Integer.valueOf throw.
		Calendar calendar = Calendar.getInstance();
		Integer nowYear = calendar.get(Calendar.YEAR);
		Integer nowMonth = calendar.get(Calendar.MONTH);
		if (Integer.valueOf(eyear).equals(nowYear)
				&& Integer.valueOf(emonth).equals(nowMonth + 1)) {
			args.put("untilnow", "1");
		} else {
			args.put("eyear", eyear);
			args.put("emonth", emonth);
			args.put("untilnow", "0");
		}

		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.10/v0/resume/update_work",
				args);

	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {

		return null;
	}

}
