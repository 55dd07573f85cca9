/*
 * Downloads the list of recommended apps and replaces the locally stored copy through DBHelper.
 * With type 0 it also reports to a Handler: what 0 with the app list, what 1 with the server
 * message, or what -1 with a network-error text. With type 1 it only refreshes the database and
 * sends nothing.
 */
package com.elnetro.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.data.AppInfo;
import com.elnetro.hunt.data.RecommendAppResponse;
import com.elnetro.hunt.db.DBHelper;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAppAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private Handler handler;
	private String apptype = "2";
	private int type=0; /**0:掌朋界面的应用推荐  1：后台更新*/

	public RecommendAppAsyncTask(Handler handler,int type) {
		this.handler = handler;
		this.type=type;
	}


	@Override
	protected Void doInBackground(Void... voids) {
		try{
			Map<String, String> map = new HashMap<String, String>();
			map.put("apptype", apptype);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.more_app_url, map);
			LogUtil.logD("Hunt", "---RecommendAppAsyncTask receiveJson---"+receiveJson);
			Gson gson = new Gson();
			RecommendAppResponse recommendAppResponse = gson.fromJson(receiveJson, RecommendAppResponse.class);
			int code = recommendAppResponse.getCode();
			Message msg = handler.obtainMessage();
			if(code==0){	
				msg.what=0;
				List<AppInfo> appInfos = recommendAppResponse.getData();
				// The old rows are deleted before the new list is saved, so the table holds only
				// the latest reply; a non-zero server code leaves the stored list untouched.
				DBHelper.getInstance().deleteAllApp();
				DBHelper.getInstance().saveAllApp(appInfos);
				msg.obj=appInfos;
			}else{
				msg.what=1;
				msg.obj = recommendAppResponse.getMsg();
			}
			if(type==0)
				handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what =-1;
			msg.obj="网络连接异常";
			if(type==0)
			handler.sendMessage(msg);
		}
		return null;
	}


	


}
