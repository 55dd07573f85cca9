/*
 * Saves edits to an existing resume in the background. It posts the resume id and all basic
 * profile fields to the resume-update endpoint, then reports to the caller's Handler. Unlike the
 * create task, it receives a ResumeInfo from the caller and, on success, writes the submitted
 * values into that same object and sends it in the Bundle with message 2. A nonzero code or any
 * exception gives message 3 with a text in obj, and in that case the setters are not reached.
 */
package com.elnetro.hunt.ui.resume.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResumeUpdateAsyncTask  extends AsyncTask<Void, Void, Void>{
	private Handler handler;
	private String resumeid,name,email,mobile,edulevelname,currentstatusname,cityname,labels;
	private int birthyear,birthmonth,birthday,workyear,workmonth,edulevelid,currentstatusid,gender,marital,cityid;
	/**
	 * This is the caller's own ResumeInfo, not a new one. The success path sets fields on this
	 * instance, so the caller's reference reflects the submitted values once the request returns
	 * code 0.
	 */
	private ResumeInfo resumeInfo;
	
	public ResumeUpdateAsyncTask(Handler handler,String resumeid,String name,
			int birthyear,int birthmonth,int birthday,
			String email,String mobile,int workyear,int workmonth,
			int edulevelid,String edulevelname,
			int currentstatusid,String currentstatusname,
			int gender,int cityid,String cityname,int marital,
			String labels,ResumeInfo resumeInfo) {
		this.handler = handler;
		this.resumeid = resumeid;
		this.name = name;
		this.birthyear = birthyear;
		this.birthmonth = birthmonth;
		this.birthday = birthday;
		this.email = email;
		this.mobile = mobile;
		this.workyear = workyear;
		this.workmonth = workmonth;
		this.edulevelid = edulevelid;
		this.edulevelname = edulevelname;
		this.currentstatusid = currentstatusid;
		this.currentstatusname = currentstatusname;
		this.gender = gender;
		this.cityid = cityid;
		this.cityname = cityname;
		this.marital = marital;
		this.labels = labels;
		this.resumeInfo = resumeInfo;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try{
			Map<String,String> map = new HashMap<String, String>();
			// The resume id is only sent; it is never written into resumeInfo, so the object keeps
			// whatever id it already had.
			map.put("resumeid", resumeid);
			map.put("name", name);
			map.put("birthyear", String.valueOf(birthyear));
			map.put("birthmonth", String.valueOf(birthmonth));
			map.put("birthday", String.valueOf(birthday));
			map.put("email", email);
			map.put("mobile", mobile);
			map.put("workyear", String.valueOf(workyear));
			map.put("workmonth", String.valueOf(workmonth));
			map.put("edulevelid", String.valueOf(edulevelid));
			map.put("edulevelname", edulevelname);
			map.put("currentstatusid", String.valueOf(currentstatusid));
			map.put("currentstatusname", currentstatusname);
			map.put("gender", String.valueOf(gender));
			map.put("marital", String.valueOf(marital));
			map.put("cityid", String.valueOf(cityid));
			map.put("cityname", cityname);
			map.put("labels", labels);
			
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.resume_update, map);
			LogUtil.logD("Hunt", "---ResumeUpdateAsyncTask---"+receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			// Success ignores the reply's data field, so completeness in resumeInfo is not
			// refreshed by this task.
			if(errorCode == 0){
				msg.what = 2;
				// The same seventeen values that were posted are copied in, keeping the object in
				// line with the request that returned code 0.
				resumeInfo.setName(name);
				resumeInfo.setBirthyear(birthyear);
				resumeInfo.setBirthmonth(birthmonth);
				resumeInfo.setBirthday(birthday);
				resumeInfo.setEmail(email);
				resumeInfo.setMobile(mobile);
				resumeInfo.setWorkyear(workyear);
				resumeInfo.setWorkmonth(workmonth);
				resumeInfo.setEdulevel(edulevelid);
				resumeInfo.setEdulevelname(edulevelname);
				resumeInfo.setCurrentstatus(currentstatusid);
				resumeInfo.setCurrentstatusname(currentstatusname);
				resumeInfo.setGender(gender);
				resumeInfo.setMarital(marital);
				resumeInfo.setCityid(cityid);
				resumeInfo.setCityname(cityname);
				resumeInfo.setLabels(labels);
				Bundle bundle = new Bundle();
				bundle.putSerializable("resumeInfo", resumeInfo);
				msg.setData(bundle);
			}else{
				msg.what = 3;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
