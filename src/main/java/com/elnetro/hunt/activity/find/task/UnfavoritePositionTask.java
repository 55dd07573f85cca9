/*
 * Removes a position from the user's favorites by posting its id to the favorite delete endpoint.
 * parseJson returns null, so success carries no parsed object.
 */
package com.elnetro.hunt.activity.find.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnfavoritePositionTask extends BaseTask {
	/**
	 * Success code returned by getResponseOk. The error code is left to BaseTask's own
	 * getResponseError.
	 */
	public static final int RESPONSE_OK = 4;

	private String positionId;

	public UnfavoritePositionTask(Context context,
			Handler handler, String positionId) {
		super(context,handler);
		this.positionId = positionId;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("positionid", positionId);

		HttpHelper httpHelper = new HttpHelper();
		String response = httpHelper.httpPostByAuth("http://203.0.113.10/v0/favorite/delete", params);

		return response;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}
}
