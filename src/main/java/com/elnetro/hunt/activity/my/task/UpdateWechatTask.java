/*
 * Posts a WeChat account under the wechat_account key to the authenticated user-update endpoint
 * shared with the email and QQ tasks. Only that one key is sent, and parseJson returns null, so
 * the raw response body from doHttp is the only output.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateWechatTask extends BaseTask {

	private String wechat;

	public UpdateWechatTask(Context context, Handler handler, String wechat) {
		super(context, handler);

		this.wechat = wechat;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> args = new HashMap<String, String>();
		args.put("wechat_account", wechat);
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth(
				"http://203.0.113.20/v0/user/update", args);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

}
