package com.elnetro.hunt.activity.account.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name AddIndustryTask
 * @description 保存擅长领域（"行业-职能"以逗号连接）
 */
public class AddIndustryTask extends BaseTask {

	public static final int RESPONSE_OK = 2;

	private String industryNames;

	public AddIndustryTask(Context context, Handler handler, String industryNames) {
		super(context, handler);
		this.industryNames = industryNames;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("expert_industry_names", industryNames);

		return new HttpHelper().httpPostByAuth("http://203.0.113.10/v0/user/h_update", params);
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
