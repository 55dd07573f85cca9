/*
 * Sends the user's push-notification on/off choice to the server and stores that choice locally
 * only after the server accepts it. doInBackground posts the status with the saved push device id
 * through the authenticated HTTP helper. On code 0 it writes hunt_push_switch and sends empty
 * message 1004. Any other code or exception sends nothing and leaves the stored setting unchanged.
 */
package com.elnetro.hunt.activity.set.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * push开关异步任务
 */
public class PushSwitchAsyncTask extends AsyncTask<Void, Void, Void>{

	private Handler handler;
	/**
	 * Sent to the server as given and stored on success; nothing here limits its range.
	 */
	private int pushstatus=0;
	
	public PushSwitchAsyncTask(int pushstatus,Handler handler){
		this.pushstatus = pushstatus;
		this.handler = handler;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// This is the application-wide preferences file, the same one from which
			// HuntApplication.exitAccount removes hunt_push_switch and push_device_id.
			SharedPreferences sharedPreferences = HuntApplication.getInstance().sharedPreferences;
			
			// deviceid is sent as an empty string when no push_device_id has been saved yet.
			Map<String, String> args = new HashMap<String, String>();
			//推送状态
			args.put("pushstatus", String.valueOf(pushstatus));
			//设备号
			args.put("deviceid", sharedPreferences.getString("push_device_id", ""));
			//操作系统
			args.put("os", "android");
			//应用类型
			args.put("apptype", "2");
			
			LogUtil.logD("-------PushSwitchAsyncTask ------"+args.toString());
			//请求http接口
			String resultJson = new HttpHelper().httpPostByAuth("http://203.0.113.10/v0/setting/update_push_status", args);
			LogUtil.logD("-------PushSwitchAsyncTask receiverJson------"+resultJson);
			
			//解析JSON数据
			int code = new JSONObject(resultJson).getInt("code");
			//请求成功
			if(code == 0){
				// commit writes synchronously, which is fine on this background thread, and 1004
				// is sent only after the write returns.
				sharedPreferences.edit().putInt("hunt_push_switch", pushstatus).commit();//纪录push设置状态
				handler.sendEmptyMessage(1004);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
