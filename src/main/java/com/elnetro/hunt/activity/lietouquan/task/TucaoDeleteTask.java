/*
 * Deletes the tucao named by tc_id in the background and reports to a Handler. Success is
 * signalled with what 1 and no obj, unlike the 0 used by the posting tasks. Failure is what -1
 * with the server "msg" or the common_error string.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.R;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TucaoDeleteTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private Handler handler;
	private String tc_id;
	
	public TucaoDeleteTask(Context context,Handler handler,String tc_id) {
		this.handler=handler;
		this.context=context;
		this.tc_id=tc_id;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper=new HttpHelper();
			String url="http://203.0.113.10/v0/tucao/delete";
			Map<String, String> args=new HashMap<String,String>();
			args.put("tc_id", tc_id);
			
			String receiverJson=httphelper.httpPostByAuth(url,args);
			JSONObject dataObject=new JSONObject(receiverJson);
			int code=dataObject.getInt("code");
			if (code==0) {
				// sendEmptyMessage leaves obj null, so a receiver handling what 1 has no message
				// string to read.
				handler.sendEmptyMessage(1);
			}else{
				Message msg=handler.obtainMessage();
				msg.obj=dataObject.getString("msg");
				msg.what=-1;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception lands here as what -1, including a reply without "code" or an error
			// reply without "msg".
			handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
		}
		
		return null;
	}
}
