/*
 * Searches positions page by page through the v1 search endpoint and parses each result into a
 * Position that includes its reward. doHttp sends most filters as given and converts only the
 * work-year and reward labels, through formatWorkyear and formatReward. parseJson then walks
 * data.position_list. Unlike LietouquanPositionTask, city and industry are always sent, including
 * "不限", and every element must carry a reward.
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

public class RRLTPositionTask extends BaseTask {
	private Integer page;
	private String keyword;
	private String cityName;
	private String reward;
	private String industryName;
	private String workyear;

	public RRLTPositionTask(Context context, Handler handler,
			String keyword, String cityName, String reward,
			String industryName,String workyear, Integer page) {
		super(context,handler);

		this.keyword = keyword;
		this.cityName = cityName;
		this.reward = reward;
		this.industryName = industryName;
		this.workyear=workyear;		
		this.page = page;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("city_name", cityName);
		params.put("reward", formatReward());
		params.put("industry_name", industryName);
		params.put("workindex_min",formatWorkyear());
		// PAGE_COUNT is inherited from BaseTask. page must be non-null, or toString throws
		// NullPointerException.
		params.put("count", String.valueOf(PAGE_COUNT));
		params.put("page", page.toString());
		params.put("channel", "1");
		params.put("source_type", "1");

		HttpHelper httpHelper = new HttpHelper();

		String response = httpHelper.httpPostByAuth("http://203.0.113.10/v1/position/search", params);

		return response;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		JSONObject dataJsonObject = rootJsonObject.getJSONObject("data");
		JSONArray subDataJsonArray = dataJsonObject
				.getJSONArray("position_list");

		// An empty position_list yields an empty list.
		List<Position> positions = new ArrayList<Position>();
		JSONObject tmpJsonObject;
		Position position;
		String tmpReward;
		int j = subDataJsonArray.length();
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
			position.setLogo(tmpJsonObject.getString("logo"));
			// reward is required here, so an element without it makes the whole parse throw. A
			// length of exactly 3, such as "100", already counts as an amount.
			tmpReward = tmpJsonObject.getString("reward");
			// short values are percentages, longer ones are amounts in yuan
			if (tmpReward.length() < 3)
				position.setReward(tmpReward + "%");
			else
				position.setReward(tmpReward + "元");
			position.setIndustryName(tmpJsonObject.getString("industry_name"));
			positions.add(position);
		}

		return positions;
	}

	/**
	 * Uses the same label-to-years table as LietouquanPositionTask, e.g. "八年以上" → "8". Unmatched
	 * labels give null.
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
	 * Turns a reward range label into a comma-separated "min,max" pair, e.g. "2000~5000" →
	 * "2000,5000". "100000以上" sends only its lower bound "100000", and any other label, null
	 * included, gives null.
	 */
	private String formatReward() {
		return "0~2000".equals(reward) ? "0,2000"
				: "2000~5000".equals(reward) ? "2000,5000"
						: "5000~10000".equals(reward) ? "5000,10000"
								: "10000~100000".equals(reward) ? "10000,100000"
										: "100000以上".equals(reward) ? "100000"
												: null;
	}

}
