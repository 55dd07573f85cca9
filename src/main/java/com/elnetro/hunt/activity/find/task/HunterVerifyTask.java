/*
 * Submits the user's company, title and expert industry for verification through an authenticated
 * post to the user update endpoint, always with is_verify set to "1" and channle set to "app";
 * parseJson returns null and both response codes come from BaseTask.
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
 * 加入认证
 * 
 */
public class HunterVerifyTask extends BaseTask {

	private String company;
	private String position;
	private String industry;

	public HunterVerifyTask(Context context, Handler handler, String company,
			String position, String industry) {
		super(context, handler);
		this.company = company;
		this.position = position;
		this.industry = industry;
	}

	@Override
	public String doHttp() throws Exception {
		String url = "http://203.0.113.10/v0/user/h_update";
		Map<String, String> params = new HashMap<String, String>();
		// Values are put as given, so a null argument is stored as a null entry in the map.
		params.put("company", company);
		params.put("h_title", position);
		params.put("expert_industry_names", industry);
		params.put("is_verify", "1");
		params.put("channle", "app");
		return new HttpHelper().httpPostByAuth(url, params);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}
}
