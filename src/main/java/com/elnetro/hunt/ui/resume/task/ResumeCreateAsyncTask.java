/*
 * Creates a resume in the background. The constructor stores the basic profile fields, and
 * doInBackground posts them to the resume-create endpoint and reports the result to the caller's
 * Handler. On code 0 it sends message 0, whose Bundle carries a ResumeInfo filled from the
 * submitted values plus the resume id and completeness taken from the reply's data object. On a
 * nonzero code or any exception it sends message 1 with a text in obj.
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

public class ResumeCreateAsyncTask  extends AsyncTask<Void, Void, Void>{
	private Handler handler;
	private String name,email,mobile,edulevelname,currentstatusname,cityname,labels;
	/**
	 * Education level, current status and city each travel as an int id paired with a display name
	 * held among the String fields, and both halves are sent.
	 */
	private int birthyear,birthmonth,birthday,workyear,workmonth,edulevelid,currentstatusid,gender,marital,cityid;
	
	/**
	 * Callers must follow this exact order: gender comes before cityid and cityname, and marital
	 * after them. Many neighbouring parameters are ints, so swapping two, such as workyear and
	 * workmonth, still compiles but sends wrong data.
	 */
	public ResumeCreateAsyncTask(Handler handler,String name,
			int birthyear,int birthmonth,int birthday,
			String email,String mobile,int workyear,int workmonth,
			int edulevelid,String edulevelname,
			int currentstatusid,String currentstatusname,
			int gender,int cityid,String cityname,int marital,String labels) {
		this.handler = handler;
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
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try{
			Map<String,String> map = new HashMap<String, String>();
			map.put("name", name);
			// Each int is sent as its plain decimal text, e.g. birthmonth 3 becomes "3" with no
			// padding.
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
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.resume_create, map);
			LogUtil.logD("Hunt", "---ResumeCreateAsyncTask---"+receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if(errorCode == 0){
				msg.what = 0;
				ResumeInfo resumeInfo = new ResumeInfo();
				resumeInfo.setName(name);
				resumeInfo.setBirthyear(birthyear);
				resumeInfo.setBirthmonth(birthmonth);
				resumeInfo.setBirthday(birthday);
				resumeInfo.setEmail(email);
				resumeInfo.setMobile(mobile);
				resumeInfo.setWorkyear(workyear);
				resumeInfo.setWorkmonth(workmonth);
				// The setters use shorter names for the id fields: edulevelid goes to setEdulevel
				// and currentstatusid to setCurrentstatus.
				resumeInfo.setEdulevel(edulevelid);
				resumeInfo.setEdulevelname(edulevelname);
				resumeInfo.setCurrentstatus(currentstatusid);
				resumeInfo.setCurrentstatusname(currentstatusname);
				resumeInfo.setGender(gender);
				resumeInfo.setMarital(marital);
				resumeInfo.setCityid(cityid);
				resumeInfo.setCityname(cityname);
				resumeInfo.setLabels(labels);
				// The data field is read as a string and parsed again, so it must hold a JSON
				// object. A missing resumeid or completeness throws, and the catch block sends
				// message 1.
				String data = jsonObject.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				resumeInfo.setResumeid(jsonObject2.getString("resumeid"));
				resumeInfo.setCompleteness(jsonObject2.getString("completeness"));
				Bundle bundle = new Bundle();
				bundle.putSerializable("resumeInfo", resumeInfo);
				msg.setData(bundle);
			}else{
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
