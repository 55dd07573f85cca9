/*
 * Fetches one page of the roster list on a background thread and reports it to the caller's
 * Handler. Gson maps the full reply onto RosterListReponse. Code 0 sends what 0 with getData(),
 * any other code sends what -1 with getMsg(), and an exception, such as a network error or
 * malformed JSON, sends what -1 with the localized common_error string.
 */
package com.elnetro.hunt.activity.msg.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.msg.data.RosterListReponse;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class RosterListAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private Context context;
	private int page;
	private int count;
	
	public RosterListAsyncTask(Context context, Handler handler, int page, int count){
		// Replies reach the caller through this handler, so they run on its looper's thread rather
		// than on the background thread.
		this.handler = handler;
		this.page = page;
		this.count = count;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			Map<String, String> args = new HashMap<String, String>();
			args.put("page", String.valueOf(page));
			args.put("count", String.valueOf(count));
			
			HttpHelper httpHelper = new HttpHelper();
			String resultJson = httpHelper.httpPostByAuth(MsgTaskUrl.roster_list, args);
			LogUtil.logD("-------RosterListAsyncTask receiverJson------" + resultJson);
			
			Gson gson = new Gson();
			RosterListReponse response = gson.fromJson(resultJson, RosterListReponse.class);
			
			int code = response.getCode();
			Message msg = handler.obtainMessage();
			if(code==0){
				msg.what = 0;
				msg.obj = response.getData();
			}else {
				msg.what = -1;
				msg.obj = response.getMsg();
			}
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(-1, this.context.getString(R.string.common_error)));
		}
		return null;
	}
}
