/*
 * Follows or unfollows a company by posting companyid through httpPostByAuth to an endpoint chosen
 * by type. Code 0 becomes what 10, code 2010 is passed through as what 2010 with the server msg,
 * and any other code or exception becomes what 11.
 */
package com.elnetro.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FollowAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	/**
	 * 0 selects the follow endpoint; every other value selects unfollow.
	 */
	private int type;

	private String companyid;

	public FollowAsyncTask(Handler handler, String companyid, int type) {
		this.handler = handler;
		this.companyid = companyid;
		this.type = type;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("companyid", companyid);
			HttpHelper httpHelper = new HttpHelper();
			String url;
			if (type == 0) {
				url = Constants.host.follow;
			} else {
				url = Constants.host.unfollow;
			}

			String receiveJson = httpHelper.httpPostByAuth(url, map);
			LogUtil.logD("Hunt", "---FollowAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonResult = new JSONObject(receiveJson);
			int code = jsonResult.getInt("code");
			Message msg = handler.obtainMessage();
			if (code == 0) {
				msg.what = 10;
			} else if (code == 2010) {
				msg.what = 2010;
				msg.obj = jsonResult.getString("msg");
			} else {
				msg.what = 11;
				msg.obj = jsonResult.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 11;
			// The exception message can be null, so handlers must tolerate a null obj for what 11.
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
		return null;
	}
}
