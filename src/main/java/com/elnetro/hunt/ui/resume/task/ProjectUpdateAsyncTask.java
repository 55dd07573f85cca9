/*
 * Edits an existing project on a resume in the background. It posts both ids and all fields to the
 * project-update endpoint, then reports to the caller's Handler. On code 0 it sends message 2,
 * whose Bundle holds type 0 and a Project rebuilt wholly from the values passed in, reusing the
 * given project id. On a nonzero code or any exception it sends message 3 with a text in obj.
 */
package com.elnetro.hunt.ui.resume.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.resume.data.Project;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProjectUpdateAsyncTask  extends AsyncTask<Void, Void, Void>{
	private Handler handler;
	private String resumeid,projectid,projname,projcompname,projtitle,projdesc;
	private int syear,smonth,eyear,emonth,untilnow;
	
	public ProjectUpdateAsyncTask(Handler handler,String resumeid,String projectid,String projname,
			String projcompname,String projtitle,String projdesc,
			int syear,int smonth,int eyear,int emonth,int untilnow) {
		this.handler = handler;
		this.resumeid = resumeid;
		this.projectid = projectid;
		this.projname = projname;
		this.projcompname = projcompname;
		this.projtitle = projtitle;
		this.projdesc = projdesc;
		this.syear = syear;
		this.smonth = smonth;
		this.eyear = eyear;
		this.emonth = emonth;
		this.untilnow = untilnow;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try{
			Map<String,String> map = new HashMap<String, String>();
			map.put("resumeid", resumeid);
			// Unlike the save request, this one carries the project id, which is also reused as
			// the id of the Project sent back on success.
			map.put("projectid", projectid);
			map.put("projname", projname);
			map.put("projcompname", projcompname);
			map.put("projtitle", projtitle);
			map.put("projdesc", projdesc);
			map.put("syear", String.valueOf(syear));
			map.put("smonth", String.valueOf(smonth));
			map.put("eyear", String.valueOf(eyear));
			map.put("emonth", String.valueOf(emonth));
			map.put("untilnow", String.valueOf(untilnow));
			
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.project_update, map);
			LogUtil.logD("Hunt", "---ProjectUpdateAsyncTask---"+receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			// Success reads nothing from the reply's data field, so no completeness value reaches
			// the Handler, unlike the save and delete tasks.
			if(errorCode == 0){
				msg.what = 2;
				Project project = new Project();
				project.setProjid(projectid);
				project.setProjname(projname);
				project.setProjcompname(projcompname);
				project.setProjtitle(projtitle);
				project.setProjdesc(projdesc);
				project.setSyear(syear);
				project.setSmonth(smonth);
				project.setEyear(eyear);
				project.setEmonth(emonth);
				project.setUntilnow(untilnow);
				Bundle bundle = new Bundle();
				// The delete tasks put type 1 under this same key, so a handler reading type can
				// tell an edit result from a delete result.
				bundle.putInt("type", 0);
				bundle.putSerializable("project", project);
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
