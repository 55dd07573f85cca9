/*
 * Deletes one project entry from a resume on a background thread. It posts the resume id and
 * project id to the project-delete endpoint, then reports back to the caller's Handler. A zero
 * "code" in the JSON reply yields message 4, whose Bundle carries type 1 and the new completeness.
 * Any other code, and any parse or network exception, yields message 5 with a text in obj.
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

public class ProjectDeleteAsyncTask  extends AsyncTask<Void, Void, Void>{
	private Handler handler;
	private String resumeid;
	private String projectid;
	
	public ProjectDeleteAsyncTask(Handler handler,String resumeid,String projid) {
		this.handler = handler;
		this.resumeid = resumeid;
		projectid = projid;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try{
			Map<String,String> map = new HashMap<String, String>();
			map.put("resumeid", resumeid);
			map.put("projectid", projectid);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.project_delete, map);
			LogUtil.logD("Hunt", "---ProjectDeleteAsyncTask---"+receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			// The message is obtained only after the reply has parsed and its code has been read,
			// so a malformed reply goes to the catch block, which builds its own message 5.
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
