/*
 * Runs a paged keyword search against hunter_search on a background thread and reports the result
 * to the caller's Handler with the codes 10 and -11, which differ from the 0 and -1 sent by the
 * list tasks in this package. Gson maps the whole reply onto ApplyUserResponse. Code 0 sends what
 * 10 with its data, any other code sends what -11 with its msg, and an exception sends what -11
 * with the localized common_error text.
 */
package com.elnetro.hunt.activity.msg.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.msg.data.ApplyUserResponse;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class HuntSearchAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private Context context;
	private int page;
	private int count;
	private String keyword;
	
	public HuntSearchAsyncTask(Context context, Handler handler, String keyword, int page, int count){
		this.handler = handler;
		this.page = page;
		this.count = count;
		this.context = context;
		this.keyword = keyword;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			Map<String, String> args = new HashMap<String, String>();
			args.put("keyword", keyword);
			args.put("page", String.valueOf(page));
			args.put("count", String.valueOf(count));
			
			HttpHelper httpHelper = new HttpHelper();
			String resultJson = httpHelper.httpPostByAuth(MsgTaskUrl.hunter_search, args);
			LogUtil.logD("-------HuntSearchAsyncTask receiverJson------" + resultJson);
			
			Gson gson = new Gson();
			ApplyUserResponse response = gson.fromJson(resultJson, ApplyUserResponse.class);
			
			int code = response.getCode();
			Message msg = handler.obtainMessage();
			if(code==0){
				msg.what = 10;
				msg.obj = response.getData();
			}else {
				msg.what = -11;
				msg.obj = response.getMsg();
			}
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(-11, this.context.getString(R.string.common_error)));
		}
		return null;
	}
}
