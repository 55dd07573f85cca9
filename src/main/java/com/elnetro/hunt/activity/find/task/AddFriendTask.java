/*
 * Sends a friend request to another user: doHttp posts the target user id as to_uid to the roster
 * apply endpoint with an authenticated request and returns the raw response text, while parseJson
 * yields no data, so callers learn only success or failure through the response codes.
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
 * 添加好友
 *
 */
public class AddFriendTask extends BaseTask {
	
	public static final int RESPONSE_OK      = 3;
	
	private String userId;

	public AddFriendTask(Context context, Handler handler,String userId) {
		super(context, handler);
		this.userId = userId;
	}

	@Override
	public String doHttp() throws Exception {
		String url  = "http://203.0.113.10/v0/roster/apply";
		Map<String,String> params = new HashMap<String, String>();
		params.put("to_uid", userId);
		return new HttpHelper().httpPostByAuth(url, params);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

	@Override
	protected int getResponseError() {
		return -10;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}

}
