/*
 * Fetches one company's details in the background. It posts companyid, plus uid when one is given,
 * to the company info endpoint, then caches the raw "data" JSON through DatabaseHelper together
 * with the current time and the follow state. The handler receives what 2 with the parsed
 * CompanyInfo, what 3 with the server's msg for a nonzero code, or what -3 with a fixed
 * network-error string when anything throws.
 */
package com.elnetro.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.data.CompanyInfo;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CompanyDetailAsyncTask extends AsyncTask<Void, Void, Void> {
	private DatabaseHelper db;
	private Handler handler;
	private String uid;
	private String companyid;

	public CompanyDetailAsyncTask(DatabaseHelper db, Handler handler,
			String companyid, String uid) {
		this.handler = handler;
		this.companyid = companyid;
		this.uid = uid;
		this.db = db;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("companyid", companyid);
			// A null or empty uid leaves the field out of the request entirely.
			if (uid != null && uid.length() > 0) {
				map.put("uid", uid);
			}
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.get_company_info, map);
			LogUtil.logD("Hunt", "---CompanyDetailAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			Message msg = handler.obtainMessage();
			int code = jsonObject.getInt("code");
			if (code == 0) {
				String data = jsonObject.getString("data");
				// The raw data string is cached as received. It is parsed once, both for the
				// follow flag stored alongside it and for the object sent to the handler.
				CompanyInfo jobData = new Gson().fromJson(data, CompanyInfo.class);
				db.saveCompanyDetail(System.currentTimeMillis(), companyid, data, jobData.getFollowed());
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
			msg.what = -3;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
