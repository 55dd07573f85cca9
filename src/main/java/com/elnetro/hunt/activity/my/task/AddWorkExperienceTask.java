/*
 * Sends one work-experience entry of a resume (company, position title, start date, jd text) to
 * the add_work endpoint through an authenticated POST. The end date becomes an untilnow flag: an
 * end equal to the current year and month is sent as untilnow=1 without eyear/emonth, and any
 * other end is sent with those fields and untilnow=0. parseJson returns null.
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
 * 添加工作经历
 *
 */
public class AddWorkExperienceTask extends BaseTask {

	private String resumeId;
	private String company;
	private String position, syear, smonth, eyear, emonth;
	private String jd;

	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("resume_id", resumeId);
		paramMap.put("company_name", company);
		paramMap.put("position_name", position);
		paramMap.put("syear", syear);
		paramMap.put("smonth", smonth);
		paramMap.put("jd", jd);
		Calendar calendar = Calendar.getInstance();
		Integer currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so the comparison below adds 1. Example: in the fifth
		// month MONTH is 4 and emonth "5" counts as now. A non-numeric eyear or emonth makes
		// Integer.valueOf throw NumberFormatException out of doHttp.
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
		return httpHelper.httpPostByAuth("http://203.0.113.10/v0/resume/add_work", paramMap);
	}

	public AddWorkExperienceTask(Context context, Handler handler, String resumeId, String company,
			String position, String syear, String smonth, String eyear, String emonth, String jd) {
		super(context, handler);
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
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

}
