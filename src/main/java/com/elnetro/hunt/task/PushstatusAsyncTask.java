/*
 * Reports the user's push on/off status to the server through the authenticated POST, along with
 * the push client id from SharedPreferences, the fixed app type "2" and the os "android". It is
 * fire-and-forget: there is no Handler, the reply is only logged and failures are only printed.
 */
package com.elnetro.hunt.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class PushstatusAsyncTask extends AsyncTask<Void, Void, Void> {

	private String deviceid;
	private String apptype = "2";
	private int pushstatus;
	private String os ="android";
	
	public PushstatusAsyncTask(int pushstatus,SharedPreferences preferences) {
		this.pushstatus = pushstatus;
		// Read once at construction; if the key is absent, an empty deviceid is sent.
		deviceid = preferences.getString("tuisong_client_id", "");
	}
	
	@Override
	protected Void doInBackground(Void... voids) {
		try{
			Map<String, String> map = new HashMap<String, String>();
			map.put("pushstatus", String.valueOf(pushstatus)); 
			map.put("apptype", apptype);
			map.put("deviceid", deviceid);
			map.put("os", os);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.updatepushstatus, map);
			LogUtil.logD("Hunt", "---PushstatusAsyncTask receiveJson---"+receiveJson);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}


}
