/*
 * Posts a new privacy value for a resume on a background thread and reports via a Handler. Code 0
 * sends what 0 with obj set to the same privacy string that was sent. Any other code sends what 1
 * with the server's "msg". An exception sends what 1 with a fixed error text.
 */
package com.elnetro.hunt.ui.resume.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrivacyUpdateAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String resumeid;
	private String privacy;

	public PrivacyUpdateAsyncTask(Handler handler, String resumeid, String privacy) {
		super();
		this.handler = handler;
		this.resumeid = resumeid;
		this.privacy = privacy;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("resumeid", resumeid);
			map.put("privacy", privacy);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.update_privacy, map);
			LogUtil.logD("Hunt", "---PrivacyUpdateAsyncTask---" + receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				msg.what = 0;
				// Success echoes back the value that was sent rather than anything from the reply.
				// This lets the caller apply the new setting without fetching the resume again.
				msg.obj = privacy;
			} else {
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Network errors, non-JSON replies or a missing "code" or "msg" key all land here and
			// are reported as what 1.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

}
