/*
 * Fetches the signed-in user's details with an authenticated POST and, only when the flag is set,
 * saves the returned user object under "userJson" in shared preferences before clearing the
 * application's cached user.
 */
package com.elnetro.hunt.activity.account.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.HttpHelper;

import org.json.JSONObject;

/**
 * @name UserInfoTask
 * @description 获取用户信息
 */
public class UserInfoTask extends BaseTask {
	public static final int RESPONSE_OK = 4;
	public static final int RESPONSE_ERROR = -2;

	/**
	 * Set once by the constructor; decides whether parseJson writes anything.
	 */
	private Boolean isSaveUserJson;

	public UserInfoTask(Context context, Handler handler, Boolean isSaveUserJson) {
		super(context, handler);
		this.isSaveUserJson = isSaveUserJson;
	}

	@Override
	public String doHttp() throws Exception {
		return new HttpHelper().httpPostByAuth("http://203.0.113.10/v0/user/detail", null);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		if (isSaveUserJson) {
			// A missing "data" or "user" key makes getJSONObject throw, so nothing is stored.
			JSONObject userJsonObject = rootJsonObject.getJSONObject("data").getJSONObject("user");
			HuntApplication.getInstance().sharedPreferences.edit().putString("userJson", userJsonObject.toString()).commit();
			// 先写入再清空缓存：否则主线程在两者之间读用户会把旧资料重新缓存
			HuntApplication.getInstance().resetUser();
		}
		// Returns null in both branches.
		return null;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}

	@Override
	protected int getResponseError() {
		return RESPONSE_ERROR;
	}
}
