/*
 * Adds or removes a favorite position by posting positionid through httpPostByAuth to one of two
 * endpoints chosen by type. Code 0 becomes what 10, code 2002 is passed through as what 2002 with
 * the server msg, and any other code or exception becomes what 11.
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

public class FavoriteAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	/**
	 * 0 selects favorite_add; every other value, not only 1, selects favorite_delete.
	 */
	private int type;

	private String positionid;

	public FavoriteAsyncTask(Handler handler, String positionid, int type) {
		this.handler = handler;
		this.positionid = positionid;
		this.type = type;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("positionid", positionid);
			HttpHelper httpHelper = new HttpHelper();
			String url;
			if (type == 0) {
				url = Constants.host.favorite_add;
			} else {
				url = Constants.host.favorite_delete;
			}

			String receiveJson = httpHelper.httpPostByAuth(url, map);
			LogUtil.logD("Hunt", "---FavoriteAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonResult = new JSONObject(receiveJson);
			int code = jsonResult.getInt("code");
			Message msg = handler.obtainMessage();
			if (code == 0) {
				msg.what = 10;
			} else if (code == 2002) {
				msg.what = 2002;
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
			// The exception message can be null, so obj may be null for what 11.
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
		return null;
	}
}
