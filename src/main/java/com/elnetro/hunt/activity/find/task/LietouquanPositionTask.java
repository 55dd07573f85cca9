/*
 * Searches positions page by page and parses the result list. The constructor keeps the user's
 * filter choices as display labels. doHttp turns them into request parameters, using the format
 * helpers to map the work-year and salary labels to numbers, and sends them with channel fixed at
 * "1" and source_type at "free". parseJson then walks data.position_list and builds one Position
 * per element, taking the hunter's name and energy from each element's nested hunter_info.
 */
package com.elnetro.hunt.activity.find.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.util.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LietouquanPositionTask extends BaseTask {
	private Integer page;
	private String keyword;
	private String cityName;
	private String salaryName;
	private String industryName;
	private String workyear;

	public LietouquanPositionTask(Context context,
			Handler handler,
			String keyword, String cityName, String salaryName,
			String industryName,String workyear, Integer page) {
		super(context,handler);
		this.keyword = keyword;
		this.cityName = cityName;
		this.salaryName = salaryName;
		this.industryName = industryName;
		this.workyear=workyear;
		this.page = page;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		// A city equal to "不限" leaves city_name out of the request. Any other value, null
		// included, is put as is; industry_name below follows the same rule.
		if (!"不限".equals(cityName)) {
			params.put("city_name", cityName);
		}
		// Both salary bounds are always put, even when the helpers return null for an unmatched
		// label.
		params.put("salary_min", formatSalaryMin());
		params.put("salary_max", formatSalaryMax());
		if (!"不限".equals(industryName)) {
			params.put("industry_name", industryName);
		}
		params.put("workindex_min",formatWorkyear());
		params.put("count", String.valueOf(PAGE_COUNT));
		// page must be non-null, since toString on null throws NullPointerException.
		params.put("page", page.toString());
		params.put("channel", "1");
		params.put("source_type", "free");
		
		HttpHelper httpHelper = new HttpHelper();

		String response = httpHelper.httpPostByAuth(
				"http://203.0.113.10/v0/hposition/group/list", params);

		return response;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		JSONObject dataJsonObject = rootJsonObject.getJSONObject("data");
		JSONArray subDataJsonArray = dataJsonObject
				.getJSONArray("position_list");
		
		List<Position> positions = new ArrayList<Position>();
		JSONObject tmpJsonObject;
		Position position;
		int j = subDataJsonArray.length();
		// An empty position_list yields an empty list. A single element missing any required key
		// makes the whole parse throw.
		for (int i = 0; i < j; i++) {
			tmpJsonObject = subDataJsonArray.getJSONObject(i);
			position = new Position();
			position.setId(tmpJsonObject.getString("positionid"));
			position.setName(tmpJsonObject.getString("name"));	
			position.setCompanyId(tmpJsonObject.getString("companyid"));
			position.setCompanyName(tmpJsonObject.getString("companyname"));
			position.setCityName(tmpJsonObject.getString("city_name"));
			position.setSalaryName(tmpJsonObject.getString("salary_name"));
			position.setPostDate(tmpJsonObject.getString("postdate"));
			position.setEduLevel(tmpJsonObject.getString("edulevel"));
			position.setWorkyear(tmpJsonObject.getString("workyear"));
			position.setLogo(tmpJsonObject.getString("companylogo"));
			position.setIndustryName(tmpJsonObject.getString("industry_name"));
			// hunter_info must be present in every element, and it is looked up once for each of
			// the two fields.
			position.setHunterName(tmpJsonObject.getJSONObject("hunter_info").getString("name"));
			position.setHunterEnergy(tmpJsonObject.getJSONObject("hunter_info").getString("energy"));
			positions.add(position);
		}

		return positions;
	}

	/**
	 * Maps a work-year label to its lower bound in years, e.g. "五年以上" → "5". Any other label,
	 * including null, gives null.
	 */
	private String formatWorkyear() {
		return "一年以上".equals(workyear) ? "1"
				: "二年以上".equals(workyear) ? "2"
						: "三年以上".equals(workyear) ? "3"
								: "五年以上".equals(workyear) ? "5"
										: "八年以上".equals(workyear) ? "8"
												: "十年以上".equals(workyear) ? "10"
														: null;
	}

	/**
	 * Turns a monthly salary label into a lower bound scaled by 12 × 1000, e.g. "10K~15K" →
	 * "120000". "5K以下" and unknown labels give null, so the request gets no lower bound.
	 */
	private String formatSalaryMin() {
		return "50K以上".equals(salaryName) ? String.valueOf(50 * 12 * 1000)
				: "5K~10K".equals(salaryName) ? String.valueOf(5 * 12 * 1000)
						: "10K~15K".equals(salaryName) ? String
								.valueOf(10 * 12 * 1000)
								: "15K~20K".equals(salaryName) ? String
										.valueOf(15 * 12 * 1000)
										: "20K~30K".equals(salaryName) ? String
												.valueOf(20 * 12 * 1000)
												: "30K~50K".equals(salaryName) ? String
														.valueOf(30 * 12 * 1000)
														: null;
	}

	/**
	 * Upper bound with the same scaling, e.g. "10K~15K" → "180000" and "5K以下" → "60000". "50K以上"
	 * and unknown labels give null.
	 */
	private String formatSalaryMax() {
		return "5K~10K".equals(salaryName) ? String.valueOf(10 * 12 * 1000)
				: "10K~15K".equals(salaryName) ? String.valueOf(15 * 12 * 1000)
						: "15K~20K".equals(salaryName) ? String
								.valueOf(20 * 12 * 1000)
								: "20K~30K".equals(salaryName) ? String
										.valueOf(30 * 12 * 1000)
										: "30K~50K".equals(salaryName) ? String
												.valueOf(50 * 12 * 1000)
												: "5K以下".equals(salaryName) ? String
														.valueOf(5 * 12 * 1000)
														: null;
	}
}
