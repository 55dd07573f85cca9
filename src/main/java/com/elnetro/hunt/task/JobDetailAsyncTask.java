/*
 * Fetches one position's details. It posts positionid, plus uid when one is given, to the position
 * info endpoint, then caches the raw "data" JSON through DatabaseHelper together with the current
 * time and the favorite flag. The handler receives what 2 with the parsed JobSearchData, or what 3
 * with either the server's msg or a fixed network-error string.
 */
package com.elnetro.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.data.JobSearchData;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JobDetailAsyncTask extends AsyncTask<Void, Void, Void> {
	private DatabaseHelper db;
	private Handler handler;
	private String uid;
	private String positionid;

	public JobDetailAsyncTask(DatabaseHelper db, Handler handler,
			String positionid, String uid) {
		this.handler = handler;
		this.positionid = positionid;
		this.uid = uid;
		this.db = db;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("positionid", positionid);
			// A null or empty uid leaves the field out of the request.
			if (uid != null && uid.length() > 0) {
				map.put("uid", uid);
			}
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.get_position_info, map);
			LogUtil.logD("Hunt", "---JobDetailAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			Message msg = handler.obtainMessage();
			int code = jsonObject.getInt("code");
			if (code == 0) {
				String data = jsonObject.getString("data");
				// The raw data string is cached as received; the parsed object supplies the
				// favorite flag and is what the handler gets.
				JobSearchData jobData = new Gson().fromJson(data, JobSearchData.class);
				db.savePositionDetail(System.currentTimeMillis(), positionid, data, jobData.getFavorited());
				msg.what = 2;
				msg.obj = jobData;
			} else {
				msg.what = 3;
				msg.obj = jsonObject.getString("msg");
			}

			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
