/*
 * Loads one page of the hunter's positions from the position list endpoint, with fixed filters
 * status=1 and source_type=free and a page size of PAGE_COUNT. parseJson maps each element of
 * data.position_list to a Position. Along the way it builds a display salary string and a Salary
 * object, converts workyear into elapsed years, and stamps the logged-in user's name and energy
 * from the application singleton as the publisher. The fields filled are those MyPositionAdapter
 * prints.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.entity.Salary;
import com.elnetro.hunt.util.HttpHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的职位
 *
 */
public class MyPositionTask extends BaseTask {

	private Integer page;
	// 用于计算工作年限
	private Integer currentYear;

	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("count", String.valueOf(PAGE_COUNT));
		// page must be non-null, because toString on null throws NullPointerException.
		paramMap.put("page", page.toString());
		paramMap.put("status", "1");
		paramMap.put("source_type", "free");
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.20/v0/hposition/list", paramMap);
	}

	public MyPositionTask(Context context, Handler handler, Integer page) {
		super(context, handler);
		this.page = page;
		// The year is captured once, at construction, so every position parsed by this task uses
		// the same reference year.
		this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		JSONArray positionJsonArray = rootJsonObject.getJSONObject("data").getJSONArray("position_list");
		List<Position> positions = new ArrayList<Position>();
		int count = positionJsonArray.length();
		for (int i = 0; i < count; i++) {
			JSONObject positionJsonObject = positionJsonArray.getJSONObject(i);
			Position position = new Position();
			position.setId(positionJsonObject.getString("positionid"));
			position.setName(positionJsonObject.getString(("name")));
			position.setCompanyId(positionJsonObject.getString(("companyid")));
			position.setCompanyName(positionJsonObject.getString(("companyname")));
			position.setCityName(positionJsonObject.getString("city_name"));
			position.setIndustryName(positionJsonObject.getString("industry_name"));
			position.setLevel(positionJsonObject.getString("position_level_name"));
			position.setSkill(positionJsonObject.getString("keypoint"));
			position.setDescription(positionJsonObject.getString("description"));
			StringBuilder salaryName = new StringBuilder();
			// Example: min "15000" and max "20000" give "15k~20k". Min "15000" with max "0" or
			// empty gives "15k以上" (15k and above). Integer division drops the remainder, so 15500
			// also shows as 15k.
			String salaryMin = positionJsonObject.getString("monthly_salary_min");
			// An empty min appends nothing, so a missing min with max "20000" yields "~20k". A
			// non-numeric value throws NumberFormatException and aborts the parse.
			if (!TextUtils.isEmpty(salaryMin)) {
				salaryName.append((Integer.parseInt(salaryMin) / 1000) + "k");
			}
			String salaryMax = positionJsonObject.getString("monthly_salary_max");
			if (!TextUtils.isEmpty(salaryMax) && !salaryMax.equals("0")) {
				salaryName.append("~" + Integer.parseInt(salaryMax) / 1000 + "k");
			} else {
				salaryName.append("以上");
			}
			position.setSalaryName(salaryName.toString());
			// The Salary keeps the raw min and max strings next to the formatted name.
			Salary salary = new Salary();
			salary.setName(salaryName.toString());
			salary.setSalaryMin(salaryMin);
			salary.setSalaryMax(salaryMax);
			position.setSalary(salary);
			position.setPostDate(positionJsonObject.getString(("postdate")));
			position.setEduLevel(positionJsonObject.getString("edulevel"));
			// A numeric workyear is read as a year and turned into years elapsed; for example, a
			// value ten below currentYear gives "10". If getInt fails, the raw string is kept
			// instead.
			try {
				position.setWorkyear(
						String.valueOf(currentYear - positionJsonObject.getInt(("workyear"))));
			} catch (Exception e) {
				position.setWorkyear(positionJsonObject.getString("workyear"));
			}
			position.setLogo(positionJsonObject.getString(("company_logo")));
			// Publisher name and energy come from the logged-in user, not from the JSON, so every
			// row shows the same publisher. getUser_2() and its hunt info must be non-null here.
			position.setHunterName(HuntApplication.getInstance().getUser_2().getName());
			position.setHunterEnergy(HuntApplication.getInstance().getUser_2().getHuntInfo().getEnergy());
			positions.add(position);
		}
		return positions;
	}

}
