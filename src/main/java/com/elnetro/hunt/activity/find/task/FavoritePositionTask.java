/*
 * Adds a job position to the user's favorites by posting its id as positionid through an
 * authenticated request; parseJson returns null, so only the response code carries the outcome.
 */
package com.elnetro.hunt.activity.find.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏职位
 *
 */
public class FavoritePositionTask extends BaseTask {
	public static final int RESPONSE_OK      = 3;
	
	private String  positionId;

	public FavoritePositionTask(Context context, Handler handler, String positionId) {
		super(context, handler);
		this.positionId = positionId;
	}

	@Override
	public String doHttp() throws Exception {
		String url  = "http://203.0.113.10/v0/favorite/add";
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("positionid", positionId);
		
		return new HttpHelper().httpPostByAuth(url, params);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

	/**
	 * Only the success code is overridden; the error code comes from BaseTask.
	 */
	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}

}
