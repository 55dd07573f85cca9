/*
 * Deletes one work entry from a resume on a background thread. It posts the resume id and work id
 * to the work-delete endpoint and reports to the caller's Handler. It mirrors the project delete
 * task, including message codes 4 and 5 and type 1 in the Bundle, so the same handling applies to
 * both results.
 */
package com.elnetro.hunt.ui.resume.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WorkDeleteAsyncTask extends AsyncTask<Void, Void, Void>{
	private Handler handler;
	private String resumeid;
	private String workid;
	
	public WorkDeleteAsyncTask(Handler handler,String resumeid,String workid) {
		this.handler = handler;
		this.resumeid = resumeid;
		this.workid = workid;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try{
			Map<String,String> map = new HashMap<String, String>();
			map.put("resumeid", resumeid);
			map.put("workid", workid);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.work_delete, map);
			LogUtil.logD("Hunt", "---WorkDeleteAsyncTask---"+receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if(errorCode == 0){
				msg.what = 4;
				String data = jsonObject.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putString("completeness", jsonObject2.getString("completeness"));
				msg.setData(bundle);
			}else{
				msg.what = 5;
				msg.obj = jsonObject.getString("msg");
			}
			// A parsed reply is sent from here. A thrown request, a parse failure or a missing key
			// instead leads the catch block to send message 5 with a fixed text.
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 5;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
