/*
 * Submits the user's feedback text, together with account and device details, and reports the
 * outcome to a Handler. doInBackground builds form fields from the comment and from values read
 * through HuntApplication: mobile from the cached User, OS version, model, device id and app
 * version. It posts them and reads the integer code from the JSON reply. Code 0 sends what 0, and
 * any other code sends what -1 with the server's msg. An exception, including a null user or an
 * unparsable reply, sends what -1 with the common_error string, so failures are reported rather
 * than swallowed.
 */
package com.elnetro.hunt.activity.set.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.R;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交建议意见 异步任务
 */
public class FeedbackAsyncTask extends AsyncTask<Void, Void, Void>{

	private Handler handler;
	private Context context;
	private String comment;
	private String channel = "APP";
	private String os = "android";
	
	/**
	 * context is used only to resolve the error string in the catch block.
	 */
	public FeedbackAsyncTask(Context context,Handler handler, String comment) {
		this.handler = handler;
		this.context = context;
		this.comment = comment;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			
				// getUser_2().getMobile() throws if no user can be parsed, and the catch then
				// reports common_error.
				Map<String, String> map = new HashMap<String,String>();
				//评论
				map.put("comment", comment);
				
				//手机号码
				map.put("mobile",  HuntApplication.getInstance().getUser_2().getMobile());
				//渠道  
				map.put("channel",  channel);
				//操作系统
				map.put("os", os);
				//操作系统版本
				map.put("os_version", HuntApplication.getInstance().getOSVersion());
				//设备
				map.put("device", HuntApplication.getInstance().getDevice());
				//设备号
				map.put("deviceid", HuntApplication.getInstance().getPhoneIMEI());
				//应用类型
				map.put("apptype", "1");
				//应用版本
				map.put("version", HuntApplication.getInstance().getVersion());
				/*
				 * 请求接口
				 */
				String receiveJson = new HttpHelper().httpPost("http://203.0.113.10/v0/setting/feedback", map);
			
			LogUtil.logD("---FeedbackAsyncTask receiveJson---"+receiveJson);
			//解析JSON数据
			JSONObject jsonResult = new JSONObject(receiveJson);
			int code = jsonResult.getInt("code");
			Message msg = handler.obtainMessage();
			if(code==0){
				msg.what = 0;
			}else{
				// -1 is shared with the exception path, so the handler tells a server rejection
				// from a local failure only by the text in obj.
				msg.what = -1;
				msg.obj = jsonResult.getString("msg");
			}
			handler.sendMessage(msg);
			
		} catch (Exception e) {
			// Covers network, JSON and null failures alike, with a localized generic message in
			// place of the exception details.
			handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
		}
		return null;
		
	}
	
}
