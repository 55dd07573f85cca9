/*
 * Sends a position form to the server, either adding a new position or editing an existing one.
 * doHttp picks the endpoint by whether the Position already has an id, then copies its fields into
 * the request with people_num fixed at 1 and status at 1. parseJson returns null, so a successful
 * call yields no parsed object.
 */
package com.elnetro.hunt.activity.find.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.util.HttpHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublishPositionTask extends BaseTask {
	/**
	 * The position to publish. Its getSalary must return non-null, because doHttp dereferences it.
	 */
	private Position position;
	private Integer currentYear;

	public PublishPositionTask(Context context, Handler handler,
			Position position) {
		super(context, handler);
		this.position = position;
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
	}

	@Override
	public String doHttp() throws Exception {
		String url = "http://203.0.113.10/v0/hposition/add";
		Map<String, String> params = new HashMap<String, String>();
		// an existing id means the position is edited instead of added
		if (!TextUtils.isEmpty(position.getId())) {
			url = "http://203.0.113.10/v0/hposition/edit";
			params.put("position_id", position.getId());
		}
		params.put("city_name", position.getCityName());
		params.put("companyname", position.getCompanyName());
		params.put("name", position.getName());
		params.put("industry_name", position.getIndustryName());
		params.put("people_num", "1");
		params.put("position_level_name", position.getLevel());
		// A salary max of "0" leaves monthly_salary_max out of the request. Any other value is
		// parsed as an int and sent plus one, e.g. "15" → "16", and a non-numeric value throws
		// NumberFormatException.
		params.put("monthly_salary_min", position.getSalary().getSalaryMin());
		if (!"0".equals(position.getSalary().getSalaryMax()))
			params.put(
					"monthly_salary_max",
					String.valueOf(Integer.parseInt(position.getSalary()
							.getSalaryMax()) + 1));
		params.put("workyear", position.getWorkyear());
		params.put("edulevel", position.getEduLevel());
		params.put("keypoint", position.getSkill());
		params.put("description", position.getDescription());
		params.put("status", "1");
		params.put("channel", "rrlt_app");

		HttpHelper httpHelper = new HttpHelper();

		String response = httpHelper.httpPostByAuth(url, params);

		return response;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}
}
