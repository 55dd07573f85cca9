/*
 * Polls the has_new notification endpoint for unread counts and passes them to the Handler as a
 * HashMap under what 4. Only a zero code produces a message. A non-zero code or any exception
 * sends nothing, so the caller gets no reply at all in those cases.
 */
package com.elnetro.hunt.activity.msg.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetMsgNumAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	
	public GetMsgNumAsyncTask(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			Map<String, String> args = new HashMap<String, String>();
			args.put("type", "request_count,message_count");
			args.put("startid", "0");
			
			HttpHelper httpHelper = new HttpHelper();
			String resultJson = httpHelper.httpPostByAuth(MsgTaskUrl.new_message_num, args);
			LogUtil.logD("-------GetMsgNumAsyncTask receiverJson------" + resultJson);
			
			JSONObject json=new JSONObject(resultJson);
			Message msg = handler.obtainMessage();
			int code=json.getInt("code");
			if(code==0){
				msg.what = 4;
				json = json.getJSONObject("data");
				HashMap<String,Object> map=new HashMap<String,Object>();
				// optInt yields 0 when a key is absent, so both counts are always present in the
				// map.
				map.put("request_count", json.optInt("request_count"));
				map.put("news_total", json.optInt("news_total"));
				msg.obj=map;
				handler.sendMessage(msg);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
