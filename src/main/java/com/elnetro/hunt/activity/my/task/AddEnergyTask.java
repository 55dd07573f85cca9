/*
 * Gives energy to another user by posting that user's id as to_uid to the hunter energy endpoint
 * with authentication. parseJson returns the energy string found at data.hunter_info.energy in the
 * reply.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 给人加能量
 *
 */
public class AddEnergyTask extends BaseTask {

	private String userId;

	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("to_uid", userId);
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.20/v0/hunter/energy/add", paramMap);
	}

	public AddEnergyTask(Context context, Handler handler, String userId) {
		super(context, handler);
		this.userId = userId;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		// A missing key anywhere along data, hunter_info, energy makes getJSONObject or getString
		// throw, and the exception propagates out of parseJson.
		return rootJsonObject.getJSONObject("data").getJSONObject("hunter_info").getString("energy");
	}

}
