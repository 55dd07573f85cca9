/*
 * Sends a new work-experience entry for a resume to the server on a background thread and reports
 * the outcome to the caller's Handler. The constructor captures every form value. doInBackground
 * turns them into string parameters, makes an authenticated POST to the work_save endpoint and
 * parses the JSON reply. On code 0 it sends message 0 with a Work built from the captured values,
 * plus the server-issued workid and a completeness string. Any other code, or any exception, sends
 * message 1 with a text. The AsyncTask result is unused, so the Handler is the only way back to
 * the caller.
 */
package com.elnetro.hunt.ui.resume.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.resume.data.Work;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增工作经历异步请求处理类
 * 
 *
 */
public class WorkSaveAsyncTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Receives the outcome Message on its own looper's thread: what 0 means saved, what 1 means
	 * failed with a text in obj.
	 */
	private Handler handler;
	private String resumeid;
	private String companyname;
	/**
	 * Numeric position code, sent alongside its display name; both are sent and both are copied
	 * into the returned Work.
	 */
	private int nowposition;
	private String nowpositionname;
	private int nowindustry;
	private String nowindustryname;
	private int syear;
	private int smonth;
	private int eyear;
	private int emonth;
	private String department;
	private String jd;
	/**
	 * Copied through unchanged; the views treat exactly 1 as still ongoing and show "今" instead of
	 * the end date.
	 */
	private int untilnow;

	public WorkSaveAsyncTask(Handler handler, String resumeid, String companyname, 
			int nowposition, String nowpositionname,
			int nowindustry, String nowindustryname,
			int syear, int smonth, int eyear, int emonth, String department, String jd, int untilnow) {
		this.handler = handler;
		this.resumeid = resumeid;
		this.companyname = companyname;
		this.nowposition = nowposition;
		this.nowpositionname = nowpositionname;
		this.nowindustry = nowindustry;
		this.nowindustryname = nowindustryname;
		this.syear = syear;
		this.smonth = smonth;
		this.eyear = eyear;
		this.emonth = emonth;
		this.department = department;
		this.jd = jd;
		this.untilnow = untilnow;

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Ints go through String.valueOf because the POST helper takes a String-to-String map;
			// string fields are put in as given.
			Map<String, String> map = new HashMap<String, String>();
			map.put("resumeid", resumeid);
			map.put("companyname", companyname);
			map.put("nowposition", String.valueOf(nowposition));
			map.put("nowpositionname", nowpositionname);
			map.put("nowindustry", String.valueOf(nowindustry));
			map.put("nowindustryname", nowindustryname);
			map.put("syear", String.valueOf(syear));
			map.put("smonth", String.valueOf(smonth));
			map.put("eyear", String.valueOf(eyear));
			map.put("emonth", String.valueOf(emonth));
			map.put("department", department);
			map.put("jd", jd);
			map.put("untilnow", String.valueOf(untilnow));

			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(
					Constants.host.work_save, map);
			LogUtil.logD("Hunt", "---WorkSaveAsyncTask---" + receiveJson);

			// Throws if the reply is not JSON or has no integer "code"; the catch below then
			// reports it as a network error.
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				msg.what = 0;
				// Built from the values that were sent, not parsed from the reply, so the UI gets
				// the full entry without refetching; only the workid comes from the server.
				Work work = new Work();
				work.setCompname(companyname);
				work.setNowposition(nowposition);
				work.setNowpositionname(nowpositionname);
				work.setNowindustry(nowindustry);
				work.setNowindustryname(nowindustryname);
				work.setSyear(syear);
				work.setSmonth(smonth);
				work.setEyear(eyear);
				work.setEmonth(emonth);
				work.setDepartment(department);
				work.setJd(jd);
				work.setUntilnow(untilnow);

				// "data" must hold a JSON object with "workid" and "completeness"; if either key
				// is missing, the catch reports failure even though the server answered code 0.
				String data = jsonObject.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				work.setWorkid(jsonObject2.getString("workid"));

				Bundle bundle = new Bundle();
				bundle.putString("completeness",jsonObject2.getString("completeness"));
				//直接把实体传递过去
				bundle.putSerializable("work", work);
				msg.setData(bundle);
			} else {
				// Server-side rejection: the server's own "msg" text is passed in obj for display.
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
