package com.elnetro.hunt.activity.account.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name ImportLinkedinTask
 * @description 用Linkedin授权的access token导入简历
 */
public class ImportLinkedinTask extends BaseTask {

	public static final int RESPONSE_OK = 2;

	private String accessToken;

	public ImportLinkedinTask(Context context, Handler handler, String accessToken) {
		super(context, handler);
		this.accessToken = accessToken;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);

		return new HttpHelper().httpPostByAuth("http://203.0.113.10/v0/resume/import_linkedin", params);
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
