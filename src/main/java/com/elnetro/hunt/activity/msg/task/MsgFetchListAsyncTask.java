/*
 * Posts touid, count and a startid cursor to the msg/fetch endpoint on a background thread and
 * reports the parsed MsgDataResponse data to the caller's Handler. The request, parsing and result
 * codes match MsgDetailListAsyncTask exactly; only the endpoint differs. Code 0 sends what 0 with
 * getData(), and a non-zero code sends what -1 with the server's getMsg() text. Any exception,
 * including a null Gson result for an empty body, sends what -1 with the localized common_error
 * string.
 */
package com.elnetro.hunt.activity.msg.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.msg.data.MsgDataResponse;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class MsgFetchListAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private Context context;
	private int count;
	private String friend_uid;
	private String startid;
	
	public MsgFetchListAsyncTask(Context context, Handler handler, int count , String friend_uid,String startid){
		this.context = context;
		this.handler = handler;
		this.count = count;
		this.friend_uid = friend_uid;
		this.startid = startid;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			Map<String, String> args = new HashMap<String, String>();
			args.put("count", String.valueOf(count));
			// The friend_uid given to the constructor goes out under the key touid, the same key
			// SendMsgAsyncTask uses for the recipient.
			args.put("touid", friend_uid);
			args.put("startid", startid);
			LogUtil.logD("-------MsgFetchListAsyncTask------" + args.toString());
			
			HttpHelper httpHelper = new HttpHelper();
			String resultJson = httpHelper.httpPostByAuth(MsgTaskUrl.message_fetch, args);
			LogUtil.logD("-------MsgFetchListAsyncTask receiverJson------" + resultJson);
			
			Gson gson = new Gson();
			MsgDataResponse response = gson.fromJson(resultJson, MsgDataResponse.class);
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
