/*
 * Posts edited fields of an existing job-preference record, identified by resumeid and hopeid, on
 * a background thread and reports via a Handler. Code 0 sends what 2 with a Bundle holding a Hope
 * rebuilt from the inputs with the same hopeid. Other codes and exceptions send what 3 with a text
 * in obj. The reply's "data" is not read, so unlike the save task no completeness is returned.
 */
package com.elnetro.hunt.ui.resume.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.resume.data.Hope;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HopeUpdateAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String resumeid;
	/**
	 * Selects which stored record the server updates. It is copied into the result Hope so the
	 * caller can replace the matching record.
	 */
	private String hopeid;
	private String hope_cityid;
	private String hope_cityname;
	private String hope_industryid;
	private String hope_industryname;
	private int hope_salaryid;
	private String hope_salaryname;
	private int hope_arrivedin_id;
	private String hope_arrivedin_name;
	private String hope_tags;
	private String hope_introduction;

	public HopeUpdateAsyncTask(Handler handler, String resumeid, String hopeid, String hope_cityid,
			String hope_cityname, String hope_industryid, String hope_industryname, int hope_salaryid,
			String hope_salaryname, int hope_arrivedin_id, String hope_arrivedin_name, String hope_tags,
			String hope_introduction) {
		super();
		this.handler = handler;
		this.resumeid = resumeid;
		this.hopeid = hopeid;
		this.hope_cityid = hope_cityid;
		this.hope_cityname = hope_cityname;
		this.hope_industryid = hope_industryid;
		this.hope_industryname = hope_industryname;
		this.hope_salaryid = hope_salaryid;
		this.hope_salaryname = hope_salaryname;
		this.hope_arrivedin_id = hope_arrivedin_id;
		this.hope_arrivedin_name = hope_arrivedin_name;
		this.hope_tags = hope_tags;
		this.hope_introduction = hope_introduction;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("resumeid", resumeid);
			map.put("hopeid", hopeid);
			map.put("hope_cityid", hope_cityid);
			map.put("hope_cityname", hope_cityname);
			map.put("hope_industryid", hope_industryid);
			map.put("hope_industryname", hope_industryname);
			// The form map holds only strings, so the int salary and arrived-in ids are posted as
			// decimal strings, for example 5 as "5".
			map.put("hope_salaryid", String.valueOf(hope_salaryid));
			map.put("hope_salaryname", hope_salaryname);
			map.put("hope_arrivedin_id", String.valueOf(hope_arrivedin_id));
			map.put("hope_arrivedin_name", hope_arrivedin_name);
			map.put("hope_tags", hope_tags);
			map.put("hope_introduction", hope_introduction);
			// Logs the full request map, with every field value, before posting.
			LogUtil.logD("Hunt", "---HopeUpdateAsyncTask---" + map.toString());
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.hope_update, map);
			LogUtil.logD("Hunt", "---HopeUpdateAsyncTask---" + receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				// The what values 2 and 3 differ from the save task's 0 and 1, so a shared handler
				// could tell an update from a save.
				msg.what = 2;
				Hope hope = new Hope();
				hope.setHope_id(hopeid);
				hope.setHope_cityid(hope_cityid);
				hope.setHope_cityname(hope_cityname);
				hope.setHope_industryid(hope_industryid);
				hope.setHope_industryname(hope_industryname);
				hope.setHope_salaryid(hope_salaryid);
				hope.setHope_salaryname(hope_salaryname);
				hope.setHope_arrivedin_id(hope_arrivedin_id);
				hope.setHope_arrivedin_name(hope_arrivedin_name);
				// The tags value is posted as "hope_tags" but stored on the Hope as its position
				// tags.
				hope.setHope_position_tags(hope_tags);
				hope.setHope_introduction(hope_introduction);
				Bundle bundle = new Bundle();
				bundle.putSerializable("hope", hope);
				msg.setData(bundle);
			} else {
				msg.what = 3;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Any exception is reported as what 3 with a fixed error text, so the caller always
			// gets a failure message.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
