/*
 * Asks the server whether a newer build exists and reports the answer to the caller's Handler. The
 * constructor captures the installed version code from HuntApplication. run() starts a plain
 * background thread that posts platform, build number and app type, then parses the JSON reply. It
 * sends one of three messages: 1000 with a map of version details, 1001 when the reply carries no
 * version, or 1002 with the server's msg. Any exception is only printed, so the handler then
 * receives nothing.
 */
package com.elnetro.hunt.activity.set.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检查更新异步任务
 */
public class CheckUpdateAsyncTask {

	/**
	 * Installed version code as a decimal string, so 42 becomes "42". It is fixed at construction
	 * time.
	 */
	private String build_version ;
	private String platform = "android";
	private Context context;
	private Handler handler;
	
	public CheckUpdateAsyncTask(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
		// Requires HuntApplication.onCreate to have run already, because getInstance returns the
		// static instance assigned there; before that this line throws NullPointerException.
		build_version = String.valueOf(HuntApplication.getInstance().getVersionCode());
	}
	
	/***
	 * 请求接口的方法
	 */
	public void run() {
		// The blocking HTTP post runs on a new thread instead of the caller's, and results come
		// back only as messages sent to the handler.
		new Thread(){
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String,String>();
					//平台
					map.put("platform", platform);
					//构建版本号
					map.put("build_version",build_version);
					//应用类型
					map.put("apptype","1");
					
					LogUtil.logD("---CheckUpdateAsyncTask---"+map.toString());
					//请求接口
					String receiveJson = new HttpHelper().httpPost("http://203.0.113.10/v0/setting/check_update", map);
					//解析JSON数据
					JSONObject jsonResult = new JSONObject(receiveJson);
					// getInt throws if code is missing or not numeric, which falls into the catch
					// and sends no message.
					int code = jsonResult.getInt("code");
					//成功
					if(code==0){
						JSONObject jsonObject = jsonResult.getJSONObject("data");
						//有新版本
						if(!jsonObject.isNull("version")){
							Map<String,Object> data = new HashMap<String,Object>();
							data.put("version", jsonObject.optString("version"));
							data.put("download_url", jsonObject.optString("download_url"));
							// optInt yields 0 when force_update is absent or not a number.
							data.put("force_update", jsonObject.optInt("force_update"));
							data.put("update_info", jsonObject.optString("update_info"));
							Message msg = handler.obtainMessage();
							msg.what = 1000;
							msg.obj = data;
							handler.sendMessage(msg);
							
						}
						//当前版本
						else{
							handler.sendMessage(handler.obtainMessage(1001,"当前已经是最新版本"));
						}
					}
					//失败
					else{
						// getString throws if msg is missing, so such a reply ends in the catch
						// with no message sent.
						handler.sendMessage(handler.obtainMessage(1002,jsonResult.getString("msg")));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
