/*
 * Sends a thumb-up or thumb-down for a whole tucao, depending on is_following, and only logs the
 * reply. Nothing is sent to the handler and nothing is read from the context.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class TucaoFollowTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private Handler handler;
	private String tc_id;
	private int is_following;

	public TucaoFollowTask(Context context,Handler handler,String tc_id,int is_following) {
		this.handler=handler;
		this.tc_id=tc_id;
		this.context=context;
		this.is_following=is_following;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper=new HttpHelper();
			Map<String, String> args=new HashMap<String,String>();
			args.put("tc_id",tc_id);
			String url="http://203.0.113.10/v0/tucao/thumbup";
			// Only the value 0 selects thumbdown; any other value, for example 1 or -1, keeps the
			// thumbup request.
			if (is_following==0) {
				url="http://203.0.113.10/v0/tucao/thumbdown";
			}
			
			String receiverJson=httphelper.httpPostByAuth(url,args);
			LogUtil.logD("TucaoFollowTask---------"+receiverJson);
		} catch (Exception e) {
			// Errors are printed and ignored, so the caller gets no sign of failure.
			e.printStackTrace();
		}
		
		return null;
	}
}
