/*
 * Fetches a batch of tucao notification history, sending minId as min_push_id together with a
 * count, and maps the reply with Gson into a TucaoNotifyResponse. The Handler receives what 1 with
 * getData() on success, or what -2 with getMsg() or the common_error string on failure. These
 * codes differ from the 0 and -1 used by the other tasks.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.data.TucaoNotifyResponse;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;

public class TucaoNotifyHistoryTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private Handler handler;
	private String minId;

	public TucaoNotifyHistoryTask(Context context, Handler handler, String minId) {
		this.handler=handler;
		this.context=context;
		this.minId=minId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper=new HttpHelper();
			HashMap<String, String> args=new HashMap<String,String>();
			args.put("min_push_id",minId);
			// The batch size is fixed at 20 per request; the constructor offers no way to change
			// it.
			args.put("count",String.valueOf(20));
			String receiverJson=httphelper.httpPostByAuth("http://203.0.113.10/v0/tucao/notification_list_history",args);
			LogUtil.logD("-----TucaoNotifyHistoryTask receiverJson-----"+receiverJson);
			
			Message msg=handler.obtainMessage();
			Gson gson=new Gson();
			TucaoNotifyResponse response=gson.fromJson(receiverJson, TucaoNotifyResponse.class);
			int code=response.getCode();
			if (code==0) {
				msg.what=1;
				msg.obj=response.getData();
			}else{
				msg.what=-2;
				msg.obj=response.getMsg();
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a failed Gson parse, is reported with the same what -2 as a
			// server error, so the Handler can tell the two apart only by the text.
			handler.sendMessage(handler.obtainMessage(-2, context.getString(R.string.common_error)));
		}
		
		return null;
	}
}
