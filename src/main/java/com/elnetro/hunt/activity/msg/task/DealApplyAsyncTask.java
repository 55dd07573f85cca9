/*
 * Posts an apply_id and type to the deal_apply endpoint on a background thread and reports the
 * outcome to the caller's Handler. When the reply's code is 0 it sends what 4 with no payload;
 * otherwise it sends what 5 with the server's msg text. Any exception, including a network failure
 * or a reply that is not JSON, also yields what 5 but carries the localized common_error string.
 */
package com.elnetro.hunt.activity.msg.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.R;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DealApplyAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private Context context;
	private String apply_id;
	private String type;
	
	public DealApplyAsyncTask(Context context, Handler handler, String apply_id, String type){
		this.handler = handler;
		this.context = context;
		this.apply_id = apply_id;
		this.type = type;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			Map<String, String> args = new HashMap<String, String>();
			args.put("apply_id", apply_id);
			args.put("type", type);
			
			HttpHelper httpHelper = new HttpHelper();
			String resultJson = httpHelper.httpPostByAuth(MsgTaskUrl.deal_apply, args);
			LogUtil.logD("-------DealApplyAsyncTask receiverJson------" + resultJson);
			
			JSONObject json=new JSONObject(resultJson);
			Message msg = handler.obtainMessage();
			int code=json.getInt("code");
			// Only code 0 counts as success. A missing code key throws instead, and that too ends
			// as what 5 through the catch branch.
			if(code==0){
				msg.what = 4;
			}else {
				msg.what = 5;
				msg.obj=json.getString("msg");
			}
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(5, this.context.getString(R.string.common_error)));
		}
		return null;
	}
}
