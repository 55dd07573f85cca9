/*
 * Fetches one page of pending applications from get_apply_list on a background thread and delivers
 * the parsed list to the caller's Handler. The request also sets is_update_push_read_status to 1
 * on every call. The reply's data field is handed to Gson as an ApplyUserResponse, whose own data
 * becomes the payload of what 0. A non-zero code sends what -1 with the server's msg, and any
 * exception sends what -1 with the localized common_error text.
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

import org.json.JSONObject;

public class GetApplyListAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private Context context;
	private int page;
	private int count;
	
	public GetApplyListAsyncTask(Context context, Handler handler, int page, int count){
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
			args.put("is_update_push_read_status", "1");
			
			HttpHelper httpHelper = new HttpHelper();
			String resultJson = httpHelper.httpPostByAuth(MsgTaskUrl.get_apply_list, args);
			LogUtil.logD("-------GetApplyListAsyncTask receiverJson------" + resultJson);
			
			JSONObject jsonObject = new JSONObject(resultJson);
			Gson gson = new Gson();
			// Parsing happens before the code check, so an error reply without a data key throws
			// here and reports common_error rather than msg.
			ApplyUserResponse response = gson.fromJson(jsonObject.getString("data"), ApplyUserResponse.class);
			
			int code=jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if(code==0){
				msg.what = 0;
				msg.obj = response.getData();
			}else {
				msg.what = -1;
				msg.obj=jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(-1, this.context.getString(R.string.common_error)));
		}
		return null;
	}
}
