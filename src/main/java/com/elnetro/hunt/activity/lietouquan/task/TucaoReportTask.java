/*
 * Reports a comment, identified by tc_id, on a background thread. It posts that single field to
 * the report endpoint and reads the reply with org.json. Success is signalled to the caller's
 * Handler as an empty what 2, failure as what -1 with the server's "msg". Network errors,
 * unparsable JSON or missing keys all go to the catch, which sends what -1 with the generic error
 * string.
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

/**
 * 评论举报
 */
public class TucaoReportTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private Handler handler;
	/**
	 * The id of the comment being reported, sent as the only request parameter.
	 */
	private String tc_id;

	public TucaoReportTask(Context context, Handler handler, String tc_id) {
		this.handler = handler;
		this.context = context;
		this.tc_id = tc_id;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> args = new HashMap<String, String>();
			args.put("tc_id", tc_id);
			String resultJson = httphelper.httpPostByAuth("http://203.0.113.10/v0/tucao/report", args);

			JSONObject dataObject = new JSONObject(resultJson);
			// getInt throws JSONException when "code" is absent, so a reply without it ends in the
			// generic error path.
			if (dataObject.getInt("code") == 0) {
				// Success uses what 2 rather than 0 and carries no payload, so the receiving
				// handler can tell it apart from list results.
				handler.sendEmptyMessage(2);
			} else {
				Message msg = handler.obtainMessage();
				msg.obj = dataObject.getString("msg");
				msg.what = -1;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
		}
		return null;
	}
}
