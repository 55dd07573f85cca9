/*
 * Loads one tucao's detail in the background and delivers it to a Handler. Gson maps the reply
 * into a TucaoCommentDetailResponse, and its code chooses the message: what 0 with obj set to
 * getData(), or what -1 with obj set to getMsg(). Any exception becomes what -1 with the
 * common_error string loaded from context.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.data.TucaoCommentDetailResponse;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class TucaoDetailTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private Handler handler;
	private String tc_id;

	public TucaoDetailTask(Context context, Handler handler, String tc_id) {
		this.handler = handler;
		this.context = context;
		this.tc_id = tc_id;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			Map<String,String> map = new HashMap<String, String>();
			map.put("tc_id", tc_id);
			String url="http://203.0.113.10/v0/tucao/detail";
			HttpHelper httphelper=new HttpHelper();
			String receiverJson = httphelper.httpPostByAuth(url, map);
			LogUtil.logD("-----TucaoDetailTask receiverJson-----"+receiverJson);
			// The message is obtained before parsing, so each branch below only sets what and obj
			// on the same object.
			Message msg = handler.obtainMessage();
			Gson gson=new Gson();
			TucaoCommentDetailResponse response=gson.fromJson(receiverJson, TucaoCommentDetailResponse.class);
			int code=response.getCode();
			if (code==0) {
				msg.what=0;
				msg.obj=response.getData();
			}else{
				msg.what=-1;
				msg.obj=response.getMsg();
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
		}
		return null;
	}
}
