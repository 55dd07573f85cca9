/*
 * Asks the server which notification categories have new content: the requested type keys are sent
 * as one comma-separated string, and parseJson returns a map from each requested key to the string
 * value the server reports for it.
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
 * 查询各类型是否有新内容
 * 
 */
public class HasNewTask extends BaseTask {
	public static final String TYPE_FEED = "feed_new";

	public static final String TYPE_LIETOUQUAN_POSITION = "hposition_new";

	public static final String TYPE_TUCAO = "tucao_new";

	public static final String TYPE_RRLT_POSITION = "reward_position_new";

	private String type[];

	public HasNewTask(Context context, Handler handler, String... type) {
		super(context, handler);
		this.type = type;
	}

	@Override
	public String doHttp() throws Exception {
		String url = "http://203.0.113.10/v0/notification/has_new";
		Map<String, String> params = new HashMap<String, String>();

		// 类型以逗号分隔
		StringBuilder builder = new StringBuilder();
		// Joins with a trailing comma that the next step removes; for TYPE_FEED and TYPE_TUCAO
		// this sends "feed_new,tucao_new", and with no types the value is an empty string.
		for (int i = 0; i < type.length; i++) {
			builder.append(type[i] + ",");
		}
		if (builder.length() > 0)
			builder.deleteCharAt(builder.length() - 1);
		params.put("type", builder.toString());
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth(url, params);

	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		JSONObject dataJson = rootJsonObject.getJSONObject("data");
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < type.length; i++) {
			// Reads only the requested keys; one absent from data throws JSONException.
			map.put(type[i], dataJson.getString(type[i]));
		}
		return map;
	}
	

}
