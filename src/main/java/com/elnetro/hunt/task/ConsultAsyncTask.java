/*
 * Submits a question about a position. It posts positionid, position name, company name and
 * content through httpPostByAuth rather than plain httpPost. Success sends what 0 with no obj. A
 * server rejection and any exception both send what 1, the first with the server's msg and the
 * second with a fixed network-error string.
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

public class ConsultAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String positionid;
	private String position_name ;
	private String position_company_name;
	private String content;

	public ConsultAsyncTask(Handler handler, String positionid, String position_name, String position_company_name, String content) {
		this.handler = handler;
		this.positionid = positionid;
		this.position_name =  position_name;
		this.position_company_name =  position_company_name;
		this.content = content;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("positionid", positionid);
			map.put("position_name", position_name);
			map.put("position_company_name", position_company_name);
			map.put("content", content);
			
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.consult_position, map);
			LogUtil.logD("Hunt", "---ConsultAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonResult = new JSONObject(receiveJson);
			int code = jsonResult.getInt("code");
			Message msg = handler.obtainMessage();
			// The success message carries no obj, so handlers must not read msg.obj for what 0.
			if (code == 0) {
				msg.what = 0;
			} else {
				msg.what = 1;
				msg.obj = jsonResult.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
