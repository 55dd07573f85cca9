/*
 * Fetches one page of messages for a category in the background and reports the result to the
 * activity's handler. doInBackground posts startid, page and count to the endpoint picked by
 * msg_type and parses the JSON into MyMsgReponse. It then sends what 0 with the rows, or what 1
 * with an error text; these are the two codes the activity's handler reads.
 */
package com.elnetro.hunt.ui.message.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.message.MyMsgType;
import com.elnetro.hunt.ui.message.data.MyMsgReponse;

import java.util.HashMap;
import java.util.Map;

public class MyMsgAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private Gson gson;
	private int page;
	private int count;
	private int msg_type;
	/**
	 * Sent as "0" on every request; paging is driven by page and count.
	 */
	private String startid = "0";

	public MyMsgAsyncTask(Handler handler, int page, int count, int msg_type) {
		this.handler = handler;
		gson = new Gson();
		this.page = page;
		this.count = count;
		this.msg_type = msg_type;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("startid", startid);
			map.put("page", String.valueOf(page));
			map.put("count", String.valueOf(count));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = null;
			// System notices are fetched with the plain httpPost; replies and user news go through
			// httpPostByAuth.
			if(msg_type==MyMsgType.type1){
				receiveJson = httpHelper.httpPost(Constants.host.notification_system_news, map);
			}else if(msg_type==MyMsgType.type2){
				receiveJson = httpHelper.httpPostByAuth(Constants.host.notification_consult_reply, map);
			}else if(msg_type==MyMsgType.type3){
				receiveJson = httpHelper.httpPostByAuth(Constants.host.notification_user_news, map);
			}
			LogUtil.logD("Hunt", "---MessageListAsyncTask receiveJson---"
					+ receiveJson);

			MyMsgReponse response = gson
					.fromJson(receiveJson, MyMsgReponse.class);
			int code = response.getCode();
			Message msg = handler.obtainMessage();
			if (code == 0) {
				msg.what = 0;
				
				msg.obj = response.getData();
			} else {
				msg.what = 1;
				msg.obj = response.getMsg();
			}
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			// An exception still sends a what 1 message, so the activity clears isLoading and
			// shows the fixed text instead of waiting.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}

		return null;
	}

}
