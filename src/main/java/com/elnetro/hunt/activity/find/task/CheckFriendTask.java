/*
 * Asks the server whether the given user is already on the current user's roster, posting the id
 * as roster_user_id with an authenticated request.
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
 * 检查是否为好友
 *
 */
public class CheckFriendTask extends BaseTask {
	
	public static final int RESPONSE_OK      = 3;
	public static final int RESPONSE_ERROR   = -3;
	
	private String userId;
	

	public CheckFriendTask(Context context, Handler handler, String userId) {
		super(context, handler);
		this.userId = userId;
	}

	@Override
	public String doHttp() throws Exception {
		String url  = "http://203.0.113.10/v0/roster/check";
		Map<String,String> params = new HashMap<String, String>();
		params.put("roster_user_id", userId);
		return new HttpHelper().httpPostByAuth(url, params);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		String userId = null;
		JSONObject data = rootJsonObject.getJSONObject("data");
		// The id comes back only when is_roster is the string "1"; any other value leaves null, so
		// null means not a friend. Example: data {is_roster:"1", roster_user_id:"42"} returns
		// "42". A missing key throws JSONException.
		if(data.getString("is_roster").equals("1")){
			userId = data.getString("roster_user_id");
		}
		return userId;
	}

	@Override
	protected int getResponseError() {
		return RESPONSE_ERROR;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}
	

}
