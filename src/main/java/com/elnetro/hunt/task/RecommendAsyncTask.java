/*
 * Submits a job recommendation for one position over the authenticated POST and reports back to a
 * Handler. The request carries the candidate's name, mobile, residence, email, current position
 * and reason. On code 0 the message holds the recommendid string from the data object. Codes 2005
 * and 2009 are passed through as what, with the server text, so the receiver can tell them apart.
 * Any other code, and any exception, becomes what 1 with a text.
 */
package com.elnetro.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecommendAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private Handler handler;
	private int type;
	private String positionid;
	private String residence;
	private String curposition;
	private String email;
	private String reason;
	private String mobile;
	private String name;
	
	/**
	 * The argument order differs from the field order: name and mobile come before residence and
	 * email.
	 */
	public RecommendAsyncTask(Handler handler, int type, String positionid,
			String name, String mobile, String residence, String email,
			String curposition, String reason
			) {
		this.handler = handler;
		this.type = type;
		this.positionid = positionid;
		this.name = name;
		this.mobile = mobile;
		this.residence = residence;
		this.email = email;
		this.curposition = curposition;
		this.reason = reason;
	}


	@Override
	protected Void doInBackground(Void... voids) {
		Message msg = null;
		try{
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", String.valueOf(type));
			map.put("positionid", positionid); 
			map.put("name", name); 
			map.put("mobile", mobile);  
			map.put("residence", residence); 
			map.put("email", email); 
			map.put("curposition", curposition); 
			map.put("reason", reason); 
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.recommend_job, map);
			LogUtil.logD("Hunt", "---RecommendAsyncTask receiveJson---"+receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int error_code = jsonObject.getInt("code");
			msg = handler.obtainMessage();
			if(error_code==0){
				msg.what=0;
				String data = jsonObject.getString("data");
				// data is read as a string and parsed again as its own JSON object; a missing
				// recommendid throws and is reported through the catch as what 1.
				JSONObject jsonObject2 = new JSONObject(data);
				String recommendid = jsonObject2.getString("recommendid");
				msg.obj=recommendid;
			}else if(error_code == 2005){//未登录
				msg.what=error_code;
				msg.obj=jsonObject.getString("msg");
			}else if(error_code == 2009){// 简历未完整
				msg.what=error_code;
				msg.obj=jsonObject.getString("msg");
			}else{
				msg.what=1;
				msg.obj=jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			msg =handler.obtainMessage();
			msg.what=1;
			msg.obj="网络连接异常";	
			handler.sendMessage(msg);
		}
		return null;
	}


	


}
