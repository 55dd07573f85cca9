/*
 * Loads one page of positions for the home screen from the home endpoint. The type, coordinates,
 * page and count are always sent; type 0 also sends guess_key, built from local search history.
 * Type 3 posts through httpPostByAuth, and every other type uses plain httpPost. The reply is
 * mapped with Gson onto PositionInfoResponse and reported as what 0 with the list, what 1 with the
 * server message, or what -1 with the exception message.
 */
package com.elnetro.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.data.Keywords;
import com.elnetro.hunt.data.PositionInfo;
import com.elnetro.hunt.data.PositionInfoResponse;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeJobAsyncTask extends AsyncTask<Void, Void, Void> {
	private DatabaseHelper db;
	private Handler handler;
	private int type;
	private String guess_key;
	private double longitude;
	private double latitude;
	private int page;
	private int count ;

	/**
	 * Latitude comes before longitude in this signature, so swapped arguments send swapped
	 * coordinates without any error.
	 */
	public HomeJobAsyncTask(Handler handler,DatabaseHelper db, int type, double latitude, double longitude, int page, int count) {
		this.handler = handler;
		this.db = db;
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
		this.page = page;
		this.count = count;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", String.valueOf(type));
			// Keyword names from findSearchKeyHistoryByTop10 are each prefixed with a space and
			// then trimmed, so "java" and "android" give "java android". An empty or null history
			// still sends guess_key as an empty string.
			if (type == 0) {
				StringBuffer sb = new StringBuffer();
				List<Keywords> keywords = db.findSearchKeyHistoryByTop10();
				if (keywords != null && keywords.size() > 0) {
					for (Keywords keyword : keywords) {
						sb.append(" ").append(keyword.getName());
					}
				}
				map.put("guess_key", sb.toString().trim());
			}
			// Coordinates go out as Java double text, so 0 is sent as "0.0".
			map.put("latitude", String.valueOf(latitude));
			map.put("longitude", String.valueOf(longitude));
			map.put("page", String.valueOf(page));
			map.put("count", String.valueOf(count));

			HttpHelper http = new HttpHelper();
			String receiveJson = null;
			// Only type 3 uses the authenticated call; the endpoint is the same for every type.
			if (type == 3) {
				receiveJson = http.httpPostByAuth(Constants.host.home, map);
			} else {
				receiveJson = http.httpPost(Constants.host.home, map);
			}
			LogUtil.logD("Hunt","---HomeJobAsyncTask receiveJson---" + receiveJson);

			Gson gson = new Gson();
			PositionInfoResponse response = gson.fromJson(receiveJson, PositionInfoResponse.class);
			int code = response.getCode();
			Message msg = handler.obtainMessage();
			// Gson leaves the list null when data is absent, so what 0 can carry a null obj.
			if (code == 0) {
				List<PositionInfo> list = response.getData();
				msg.what = 0;
				msg.obj = list;
			} else {
				msg.what = 1;
				msg.obj = response.getMsg();
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = -1;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
		return null;
	}
}
