/*
 * Creates a new project entry on a resume in the background. The constructor captures every field,
 * and doInBackground posts them as string form values to the project-save endpoint and answers the
 * caller's Handler. On code 0 it sends message 0 with a Bundle holding a Project rebuilt from the
 * submitted values plus the server-assigned id and the new completeness. On a nonzero code or any
 * exception it sends message 1 with a text in obj.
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

public class ProjectSaveAsyncTask  extends AsyncTask<Void, Void, Void>{
	private Handler handler;
	private String resumeid,projname,projcompname,projtitle,projdesc;
	/**
	 * Date parts and the until-now flag are held as ints and turned into decimal strings for the
	 * request, e.g. syear 2015 becomes "2015" and untilnow 1 becomes "1".
	 */
	private int syear,smonth,eyear,emonth,untilnow;
	
	public ProjectSaveAsyncTask(Handler handler,String resumeid,String projname,
			String projcompname,String projtitle,String projdesc,
			int syear,int smonth,int eyear,int emonth,int untilnow) {
		this.handler = handler;
		this.resumeid = resumeid;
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
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.project_save, map);
			LogUtil.logD("Hunt", "---ProjectSaveAsyncTask---"+receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if(errorCode == 0){
				msg.what = 0;
				// The Project is filled from the locally held values rather than from the reply,
				// so it mirrors what was sent; only projid comes from the server's data object.
				Project project = new Project();
				project.setProjname(projname);
				project.setProjcompname(projcompname);
				project.setProjtitle(projtitle);
				project.setProjdesc(projdesc);
				project.setSyear(syear);
				project.setSmonth(smonth);
				project.setEyear(eyear);
				project.setEmonth(emonth);
				project.setUntilnow(untilnow);
				String data = jsonObject.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				// If data lacks projectid or completeness, getString throws, and the catch block
				// sends message 1 instead of a half-filled result.
				project.setProjid(jsonObject2.getString("projectid"));
				Bundle bundle = new Bundle();
				bundle.putString("completeness", jsonObject2.getString("completeness"));
				// The Project goes in as a Serializable, so the receiver reads it back under the
				// key project and casts it to Project.
				bundle.putSerializable("project", project);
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
