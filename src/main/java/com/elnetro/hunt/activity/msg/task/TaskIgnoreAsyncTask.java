/*
 * Asks the task ignore endpoint to ignore the task with the given task_id and reports the outcome
 * to the caller's Handler. It follows the same pattern and codes as DealApplyAsyncTask: what 4
 * without a payload when the reply's code is 0, what 5 with the server's msg otherwise, and what 5
 * with the localized common_error string on any exception.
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

public class TaskIgnoreAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private Context context;
	private String task_id;
	
	public TaskIgnoreAsyncTask(Context context, Handler handler, String task_id){
		this.handler = handler;
		this.context = context;
		this.task_id = task_id;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			Map<String, String> args = new HashMap<String, String>();
			args.put("task_id", task_id);
			
			HttpHelper httpHelper = new HttpHelper();
			String resultJson = httpHelper.httpPostByAuth(MsgTaskUrl.task_wait_ignore, args);
			LogUtil.logD("-------TaskIgnoreAsyncTask receiverJson------" + resultJson);
			
			JSONObject json=new JSONObject(resultJson);
			Message msg = handler.obtainMessage();
			int code=json.getInt("code");
			if(code==0){
				msg.what = 4;
			}else {
				msg.what = 5;
				// getString throws if an error reply has no msg key, which also ends in the catch
				// branch with common_error.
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
