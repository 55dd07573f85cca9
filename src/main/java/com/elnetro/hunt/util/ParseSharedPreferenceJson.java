package com.elnetro.hunt.util;

import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.City;
import com.elnetro.hunt.entity.Educational;
import com.elnetro.hunt.entity.Industry;
import com.elnetro.hunt.entity.Level;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.entity.Reward;
import com.elnetro.hunt.entity.Salary;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.entity.Workyear;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析缓存在SharedPreferences中的json：用户资料(userJson)和公共数据(publicDataJson，由PublicDataTask保存)
 * 缓存不存在或解析失败时返回null
 */
public class ParseSharedPreferenceJson {

	private static String getString(String key) {
		return HuntApplication.getInstance().sharedPreferences.getString(key, null);
	}

	/**
	 * 当前登录用户
	 */
	public static User parseUser() {
		String userJson = getString("userJson");
		if (userJson == null)
			return null;
		return parseUserByUserJson(userJson);
	}

	public static User parseUserByUserJson(String userJson) {
		try {
			JSONObject userJsonObject = new JSONObject(userJson);
			User user = new User();
			user.setId(userJsonObject.optString("user_id"));
			user.setName(userJsonObject.optString("name"));
			user.setAvatar(userJsonObject.optString("avatar"));
			user.setGender(userJsonObject.optString("gender"));
			user.setBirthYear(userJsonObject.optString("birthyear"));
			user.setCity(userJsonObject.optString("cityname"));
			user.setCompany(userJsonObject.optString("company"));
			user.setPosition(userJsonObject.optString("positionname"));
			user.setWorkYear(userJsonObject.optString("workyear"));
			user.setMobile(userJsonObject.optString("mobile"));
			user.setEmail(userJsonObject.optString("email"));
			user.setQq(userJsonObject.optString("qq_account"));
			user.setWechat(userJsonObject.optString("wechat_account"));
			user.setLinkedin(userJsonObject.optString("linkedin_account"));
			user.setLinkedin_url(userJsonObject.optString("linkedin_url"));
			user.setResumeId(userJsonObject.optString("resume_id"));
			user.setIsHunter(userJsonObject.optInt("is_hunter") == 1);
			// 猎头信息
			HuntInfo huntInfo = new HuntInfo();
			JSONObject hunterJsonObject = userJsonObject.optJSONObject("hunter_info");
			if (hunterJsonObject != null) {
				huntInfo.setName(hunterJsonObject.optString("name"));
				huntInfo.setEnergy(hunterJsonObject.optString("energy"));
				huntInfo.setExpert_industry_names(hunterJsonObject.optString("expert_industry_names"));
				huntInfo.setVerify(hunterJsonObject.optString("verify"));
				huntInfo.setFeed_count(hunterJsonObject.optString("feed_count"));
				huntInfo.setPosition_count(hunterJsonObject.optString("position_count"));
				huntInfo.setEnergy_added(hunterJsonObject.optString("energy_added"));
				huntInfo.setEnergy_rank_percent(hunterJsonObject.optString("energy_rank_percent", "0%"));
				huntInfo.setLevel_name(hunterJsonObject.optString("level_name"));
				huntInfo.setIs_vip(hunterJsonObject.optString("is_vip"));
			}
			user.setHuntInfo(huntInfo);
			return user;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 公共数据中的一个数组
	 */
	private static JSONArray getPublicDataArray(String key) throws Exception {
		String publicDataJson = getString("publicDataJson");
		if (publicDataJson == null)
			return null;
		return new JSONObject(publicDataJson).getJSONArray(key);
	}

	/**
	 * 行业及其职能
	 */
	public static List<Industry> parseIndustry() {
		try {
			JSONArray jsonArray = getPublicDataArray("industry");
			if (jsonArray == null)
				return null;
			List<Industry> industries = new ArrayList<Industry>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Industry industry = new Industry();
				industry.setId(jsonObject.getString("industryid"));
				industry.setName(jsonObject.getString("industryname"));
				List<Position> positions = new ArrayList<Position>();
				JSONArray positionJsonArray = jsonObject.optJSONArray("positions");
				for (int j = 0; positionJsonArray != null && j < positionJsonArray.length(); j++) {
					JSONObject positionJsonObject = positionJsonArray.getJSONObject(j);
					Position position = new Position();
					position.setId(positionJsonObject.getString("positionid"));
					position.setName(positionJsonObject.getString("positionname"));
					position.setIndustry(industry);
					positions.add(position);
				}
				industry.setPositions(positions);
				industries.add(industry);
			}
			return industries;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<City> parseAllCity() {
		return parseCity("city");
	}

	public static List<City> parseHotCity() {
		return parseCity("hot_city");
	}

	private static List<City> parseCity(String key) {
		try {
			JSONArray jsonArray = getPublicDataArray(key);
			if (jsonArray == null)
				return null;
			List<City> citys = new ArrayList<City>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				City city = new City();
				city.setCityId(jsonObject.getString("cityid"));
				city.setCityName(jsonObject.getString("cityname"));
				city.setPinyinFirst(jsonObject.optString("pinyin_first", null));
				city.setPinyinSecond(jsonObject.optString("pinyin_second"));
				city.setPinyinFull(jsonObject.optString("pinyin_full"));
				citys.add(city);
			}
			return citys;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<Salary> parseSalary() {
		try {
			JSONArray jsonArray = getPublicDataArray("salary");
			if (jsonArray == null)
				return null;
			List<Salary> salaries = new ArrayList<Salary>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Salary salary = new Salary();
				salary.setId(jsonObject.getString("salaryid"));
				salary.setName(jsonObject.getString("salaryname"));
				salary.setSalaryMin(jsonObject.getString("salary_min"));
				salary.setSalaryMax(jsonObject.getString("salary_max"));
				salaries.add(salary);
			}
			return salaries;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<Workyear> parseWorkyear() {
		try {
			JSONArray jsonArray = getPublicDataArray("workyear");
			if (jsonArray == null)
				return null;
			List<Workyear> workyears = new ArrayList<Workyear>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Workyear workyear = new Workyear();
				workyear.setId(jsonObject.getString("workyearid"));
				workyear.setName(jsonObject.getString("workyearname"));
				workyears.add(workyear);
			}
			return workyears;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<Level> parseLevel() {
		try {
			JSONArray jsonArray = getPublicDataArray("level");
			if (jsonArray == null)
				return null;
			List<Level> levels = new ArrayList<Level>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Level level = new Level();
				level.setId(jsonObject.getString("levelid"));
				level.setName(jsonObject.getString("levelname"));
				levels.add(level);
			}
			return levels;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<Educational> parseEducational() {
		try {
			JSONArray jsonArray = getPublicDataArray("educational");
			if (jsonArray == null)
				return null;
			List<Educational> educationals = new ArrayList<Educational>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Educational educational = new Educational();
				educational.setId(jsonObject.getString("educationalid"));
				educational.setName(jsonObject.getString("educationalname"));
				educationals.add(educational);
			}
			return educationals;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<Reward> parseReward() {
		try {
			JSONArray jsonArray = getPublicDataArray("reward");
			if (jsonArray == null)
				return null;
			List<Reward> rewards = new ArrayList<Reward>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Reward reward = new Reward();
				reward.setId(jsonObject.getString("rewardid"));
				reward.setName(jsonObject.getString("rewardname"));
				rewards.add(reward);
			}
			return rewards;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
