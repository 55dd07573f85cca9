/*
 * Loads the positions of one company by posting companyid to the company job search endpoint and
 * mapping the whole reply onto PositionInfoResponse with Gson. The handler receives what 0 with
 * the position list on code 0, what 1 with the server message otherwise, and what -1 with the
 * exception message on any failure.
 */
package com.elnetro.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.data.PositionInfo;
import com.elnetro.hunt.data.PositionInfoResponse;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyJobAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;

	private String companyid;

	public CompanyJobAsyncTask(Handler handler, String companyid) {
		this.handler = handler;

		this.companyid = companyid;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("companyid", companyid);
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.company_job_search, map);
			LogUtil.logD("Hunt","---CompanyJobAsyncTask receiveJson---" + receiveJson);

			Gson gson = new Gson();
			// The whole reply is mapped by Gson, so an unparseable body throws here and is
			// reported as what -1.
			PositionInfoResponse response = gson.fromJson(receiveJson, PositionInfoResponse.class);
			int code = response.getCode();
			Message msg = handler.obtainMessage();
			if (code == 0) {
				// Gson leaves the list null when the reply has no data field, so the handler must
				// accept a null obj for what 0.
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
