/*
 * Sends one education entry of a resume to the add_education endpoint through an authenticated
 * POST. The start year and month go through as given. The end date becomes an untilnow flag: an
 * end equal to the current year and month is sent as untilnow=1 with no end fields, and any other
 * end is sent as eyear/emonth plus untilnow=0. parseJson returns null.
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

/**
 * 添加教育经历
 *
 */
public class AddEducationTask extends BaseTask {

	private String resumeId;
	/**
	 * The year and month values are strings as entered. syear and smonth are passed through
	 * unchecked.
	 */
	private String school, major, degreename, syear, smonth, eyear, emonth;
	private String summary;

	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("resume_id", resumeId);
		paramMap.put("school", school);
		paramMap.put("major", major);
		paramMap.put("degreename", degreename);
		paramMap.put("summary", summary);
		paramMap.put("smonth", smonth);
		paramMap.put("syear", syear);
		Calendar calendar = Calendar.getInstance();
		Integer currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 below. Example: in the fifth month MONTH
		// yields 4, so emonth "5" matches. eyear and emonth must be decimal strings, or
		// Integer.valueOf throws NumberFormatException out of doHttp.
		Integer currentMonth = calendar.get(Calendar.MONTH);
		// 当前年月
		if (Integer.valueOf(eyear).equals(currentYear) && Integer.valueOf(emonth).equals((currentMonth + 1))) {
			paramMap.put("untilnow", "1");
		} else {
			paramMap.put("eyear", eyear);
			paramMap.put("emonth", emonth);
			paramMap.put("untilnow", "0");
		}
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.10/v0/resume/add_education", paramMap);
	}

	public AddEducationTask(Context context, Handler handler, String resumeId, String school, String major,
			String degreename, String syear, String smonth, String eyear, String emonth, String summary) {
		super(context, handler);
		this.resumeId = resumeId;
		this.school = school;
		this.major = major;
		this.degreename = degreename;
		this.syear = syear;
		this.smonth = smonth;
		this.eyear = eyear;
		this.emonth = emonth;
		this.summary = summary;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

}
