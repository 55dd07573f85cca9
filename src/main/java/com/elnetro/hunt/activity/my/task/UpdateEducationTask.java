/*
 * Saves one education entry of a resume by posting its fields as an authenticated form request.
 * The constructor stores every field as a string. doHttp builds the argument map, uses the current
 * date to decide whether the end date means the entry is still ongoing, and returns the raw
 * response. parseJson returns no data.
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

public class UpdateEducationTask extends BaseTask {

	private String eduId;
	private String resumeId;
	private String school;
	private String major;
	private String degreename;
	private String syear;
	private String smonth;
	private String eyear;
	private String emonth;
	private String summary;

	public UpdateEducationTask(Context context, Handler handler, String eduId,
			String resumeId, String school, String major, String degreename,
			String syear, String smonth, String eyear, String emonth,
			String summary) {
		super(context, handler);
		this.eduId = eduId;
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
	public String doHttp() throws Exception {
		Map<String, String> args = new HashMap<String, String>();
		args.put("edu_id", eduId);
		args.put("resume_id", resumeId);
		args.put("school", school);
		args.put("major", major);
		args.put("degreename", degreename);
		args.put("summary", summary);
		args.put("smonth", smonth);
		args.put("syear", syear);
		// An end date in the current month marks the entry as ongoing. Calendar.MONTH counts from
		// 0, so in March it is 2. An emonth of "3" with this year's eyear then sends untilnow "1"
		// and omits eyear and emonth. A null or non-numeric eyear or emonth makes Integer.valueOf
		// throw NumberFormatException, so doHttp fails before posting.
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
		return httpHelper.httpPostByAuth(
				"http://203.0.113.10/v0/resume/update_education", args);

	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {

		return null;
	}
}
