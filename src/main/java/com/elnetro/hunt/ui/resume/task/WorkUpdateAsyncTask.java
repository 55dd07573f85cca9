/*
 * Sends the edited values of an existing work-experience entry, identified by workid, to the
 * server's work_update endpoint on a background thread and reports back through a Handler. The
 * flow matches the save task, but success is message code 2 and failure is code 3, so one handler
 * can tell updates from saves. On success the message carries a Work rebuilt from the submitted
 * values and an int "type" of 0. The server reply supplies only the code and, on failure, the msg
 * text.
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
 * 更新工作经历异步请求处理类
 * 
 *
 */
public class WorkUpdateAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String resumeid;
	/**
	 * Identifies the entry to overwrite; it is sent to the server and also set unchanged on the
	 * returned Work.
	 */
	private String workid;
	private String companyname;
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
	private int untilnow;

	public WorkUpdateAsyncTask(Handler handler, String resumeid, String workid, String companyname, 
			int nowposition, String nowpositionname,
			int nowindustry, String nowindustryname,
			int syear, int smonth, int eyear, int emonth, String department, String jd, int untilnow) {
		this.handler = handler;
		this.resumeid = resumeid;
		this.workid = workid;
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
			// Ints become strings via String.valueOf for the String-to-String parameter map.
			Map<String, String> map = new HashMap<String, String>();
			map.put("resumeid", resumeid);
			map.put("workid", workid);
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
					Constants.host.work_update, map);
			LogUtil.logD("Hunt", "---WorkUpdateAsyncTask---" + receiveJson);

			// A non-JSON reply or a missing "code" throws, and the catch sends code 3.
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			// Unlike the save task, no "data" is read on success, so a reply holding only code 0
			// is enough.
			if (errorCode == 0) {
				msg.what = 2;
				// Reflects what was submitted, not anything the server echoes back.
				Work work = new Work();
				work.setWorkid(workid);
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

				Bundle bundle = new Bundle();
				// Always 0 here; the receiver of the bundle decides what it means.
				bundle.putInt("type", 0);
				//直接把实体传递过去
				bundle.putSerializable("work", work);

				msg.setData(bundle);
			} else {
				// Server refusal: its "msg" text goes in obj.
				msg.what = 3;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
