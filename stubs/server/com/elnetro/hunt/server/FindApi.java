/*
 * Routes of the backend replacement for the one version's Find tab: positions, people, publishing, verification.
 * Positions live in HuntServer.positions: hunter positions (source_type "free", published by a user) and reward
 * positions (source_type "1"); a closed one keeps is_off "1" and leaves every list. Favourites are the user ids in
 * a position's "fans".
 */
package com.elnetro.hunt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FindApi {

	/** Form fields of hposition/add and /edit that the store keeps as they come. */
	private static final String[] POSITION_FIELDS = { "name", "companyname", "city_name", "industry_name",
			"position_level_name", "workyear", "edulevel", "keypoint", "description", "monthly_salary_min",
			"monthly_salary_max" };

	static void install(HuntServer s) {
		seed(s);
		s.authed.put("/v0/hposition/group/list", q -> list(s, q, "free", "hposition_new"));
		s.authed.put("/v1/position/search", q -> list(s, q, "1", "reward_position_new"));
		s.authed.put("/v0/position/detail", q -> detail(s, q));
		s.authed.put("/v0/favorite/add", q -> favorite(s, q, true));
		s.authed.put("/v0/favorite/delete", q -> favorite(s, q, false));
		s.open.put("/v0/position/pos_com_keywords", q -> keywords(s));
		s.authed.put("/v0/hposition/add", q -> publish(s, q));
		s.authed.put("/v0/hposition/edit", q -> edit(s, q));
		s.authed.put("/v0/hposition/list", q -> mine(s, q));
		s.open.put("/v0/resume/skill_recommend", q -> skills(s, q));
		s.authed.put("/v0/resume/search_enhance", q -> people(s, q));
		s.authed.put("/v0/user/h_update", q -> verify(s, q));
	}

	/** A fresh start holds a publisher with three hunter positions and three reward positions. */
	private static void seed(HuntServer s) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("mobile", "13900000000");
		fields.put("name", "周明");
		fields.put("company", "明达咨询");
		fields.put("positionname", "猎头顾问");
		fields.put("cityname", "北京");
		fields.put("gender", "1");
		fields.put("birthyear", "1986");
		fields.put("workyear", "2010");
		String uid = s.createUser(fields, s.token(), true);
		// 简历照 MyApi 的样子：一段工作、一段教育
		JsonObject resume = HuntServer.obj("resume_id", String.valueOf(s.nextId++));
		resume.addProperty("has_bio", "0");
		JsonObject work = HuntServer.obj("work_id", String.valueOf(s.nextId++));
		String[] workValues = { "明达咨询", "猎头顾问", "2010", "7", "", "", "", "1", "", "", "" };
		String[] workKeys = { "company_name", "position_name", "syear", "smonth", "eyear", "emonth", "jd", "untilnow",
				"industry_name", "department", "company_logo" };
		for (int i = 0; i < workKeys.length; i++)
			work.addProperty(workKeys[i], workValues[i]);
		JsonObject education = HuntServer.obj("edu_id", String.valueOf(s.nextId++));
		String[] eduValues = { "北京大学", "人力资源管理", "本科", "", "2006", "9", "2010", "7", "0", "" };
		String[] eduKeys = { "school", "major", "degreename", "summary", "syear", "smonth", "eyear", "emonth", "untilnow",
				"school_logo" };
		for (int i = 0; i < eduKeys.length; i++)
			education.addProperty(eduKeys[i], eduValues[i]);
		resume.add("works", new JsonArray());
		resume.getAsJsonArray("works").add(work);
		resume.add("educations", new JsonArray());
		resume.getAsJsonArray("educations").add(education);
		s.users.get(uid).add("resume", resume);
		s.users.get(uid).addProperty("resume_id", HuntServer.str(resume, "resume_id"));
		s.users.get(uid).getAsJsonObject("hunter_info").addProperty("verify", "1");
		s.users.get(uid).getAsJsonObject("hunter_info").addProperty("expert_industry_names", "互联网-Java工程师");
		String[][] rows = {
				{ "free", "Java工程师", "星河科技", "北京", "互联网-Java工程师", "中级", "三年以上", "本科", "Java,Spring,MySQL", "15000", "20001", "" },
				{ "free", "产品经理", "云帆网络", "上海", "互联网-产品经理", "高级", "五年以上", "本科", "Axure,需求分析", "20000", "30001", "" },
				{ "free", "风控经理", "恒信银行", "深圳", "金融-风控经理", "高级", "八年以上", "硕士", "风险模型,信贷", "30000", "50001", "" },
				{ "1", "技术总监", "星河科技", "北京", "互联网-技术总监", "高级", "十年以上", "本科", "架构,团队管理", "50000", "0", "50000" },
				{ "1", "医药代表", "康宁医药", "广州", "医疗-医药代表", "初级", "一年以上", "大专", "销售,医药", "5000", "10001", "20" },
				{ "1", "投资经理", "恒信银行", "上海", "金融-投资经理", "高级", "五年以上", "硕士", "尽职调查,估值", "20000", "30001", "8000" } };
		String[] keys = { "name", "companyname", "city_name", "industry_name", "position_level_name", "workyear",
				"edulevel", "keypoint", "monthly_salary_min", "monthly_salary_max", "reward" };
		for (String[] row : rows) {
			JsonObject p = newPosition(s, row[0].equals("free") ? uid : "", row[0]);
			for (int i = 0; i < keys.length; i++)
				p.addProperty(keys[i], row[i + 1]);
			p.addProperty("description", "负责" + row[2] + "的" + row[1] + "工作。");
			p.addProperty("temptation", row[0].equals("1") ? "五险一金,年终奖" : "");
			s.positions.add(p);
		}
		countPositions(s, uid);
	}

	private static JsonObject newPosition(HuntServer s, String uid, String sourceType) {
		JsonObject p = HuntServer.obj("positionid", String.valueOf(s.nextId++));
		p.addProperty("user_id", uid);
		p.addProperty("source_type", sourceType);
		p.addProperty("companyid", "0");
		p.addProperty("company_logo", "");
		p.addProperty("postdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		p.addProperty("is_off", "0");
		p.add("fans", new JsonArray());
		return p;
	}

	/** Open positions of one kind, oldest first. */
	static List<JsonObject> open(HuntServer s, String sourceType) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : s.positions)
			if (sourceType.equals(HuntServer.str(p, "source_type")) && "0".equals(HuntServer.str(p, "is_off")))
				list.add(p);
		return list;
	}

	/** The answer of has_new for hposition_new and reward_position_new. */
	static String hasNew(HuntServer s, String uid, String type) {
		return s.isNew(uid, type, open(s, type.equals("hposition_new") ? "free" : "1"), "positionid", "user_id");
	}

	// ---- Lists and their filters ----

	private static JsonElement list(HuntServer s, HuntServer.Req q, String sourceType, String seenType) {
		List<JsonObject> all = open(s, sourceType);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject p = all.get(i);
			if (matches(s, p, q))
				list.add(view(s, p, sourceType.equals("1")));
		}
		if (q.i("page", 1) == 1)
			s.markSeen(q.uid, seenType, all, "positionid");
		return HuntServer.obj("position_list", HuntServer.page(list, q.i("page", 1), q.i("count", 20)));
	}

	/**
	 * The filter rules: the keyword is found in the name, company or skills (any case); a city is the
	 * position's city; an industry is the part of the position's "industry-function" before the dash;
	 * salary_min/salary_max (annual) hold the position's lowest annual pay, salary_max excluded;
	 * workindex_min is at most the years the position asks for; a reward "a,b" holds an amount in yuan
	 * from a to b, a single number is the least amount. "不限" or an empty value filters nothing.
	 */
	static boolean matches(HuntServer s, JsonObject p, HuntServer.Req q) {
		String keyword = given(q.p("keyword"));
		if (keyword != null && !(contains(p, "name", keyword) || contains(p, "companyname", keyword)
				|| contains(p, "keypoint", keyword)))
			return false;
		String city = given(q.p("city_name"));
		if (city != null && !city.equals(HuntServer.str(p, "city_name")))
			return false;
		String industry = given(q.p("industry_name"));
		if (industry != null && !industry.equals(HuntServer.str(p, "industry_name").split("-")[0]))
			return false;
		long annual = 12L * number(HuntServer.str(p, "monthly_salary_min"));
		if (given(q.p("salary_min")) != null && annual < number(q.p("salary_min")))
			return false;
		if (given(q.p("salary_max")) != null && annual >= number(q.p("salary_max")))
			return false;
		if (given(q.p("workindex_min")) != null && workindex(s, HuntServer.str(p, "workyear")) < number(q.p("workindex_min")))
			return false;
		String reward = given(q.p("reward"));
		if (reward != null) {
			String amount = HuntServer.str(p, "reward");
			// 两位以内是百分比，不算金额
			if (amount.length() < 3)
				return false;
			String[] range = reward.split(",");
			if (number(amount) < number(range[0]) || (range.length > 1 && number(amount) > number(range[1])))
				return false;
		}
		return true;
	}

	private static String given(String value) {
		return value == null || value.isEmpty() || value.equals("不限") ? null : value;
	}

	private static boolean contains(JsonObject o, String key, String keyword) {
		String value = HuntServer.str(o, key);
		return value != null && value.toLowerCase().contains(keyword.toLowerCase());
	}

	private static long number(String value) {
		return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
	}

	/** Years of a work-year name, from the workyear dictionary. */
	private static int workindex(HuntServer s, String name) {
		for (JsonElement e : s.publicData.getAsJsonArray("workyear"))
			if (e.getAsJsonObject().get("workyearname").getAsString().equals(name))
				return e.getAsJsonObject().get("workindex").getAsInt();
		return 0;
	}

	/** "15K~20K" from the monthly pay, "50K以上" without an upper end. */
	static String salaryName(JsonObject p) {
		long min = number(HuntServer.str(p, "monthly_salary_min")) / 1000;
		long max = number(HuntServer.str(p, "monthly_salary_max")) / 1000;
		return max == 0 ? min + "K以上" : min + "K~" + max + "K";
	}

	/** A row of group/list (with hunter_info) or of position/search (with reward). */
	private static JsonObject view(HuntServer s, JsonObject p, boolean reward) {
		JsonObject v = HuntServer.obj("positionid", HuntServer.str(p, "positionid"));
		for (String key : new String[] { "name", "companyid", "companyname", "city_name", "postdate", "edulevel",
				"workyear", "industry_name" })
			v.addProperty(key, HuntServer.str(p, key));
		v.addProperty("salary_name", salaryName(p));
		v.addProperty(reward ? "logo" : "companylogo", HuntServer.str(p, "company_logo"));
		if (reward) {
			v.addProperty("reward", HuntServer.str(p, "reward"));
		} else {
			JsonObject hunter = s.users.get(HuntServer.str(p, "user_id")).getAsJsonObject("hunter_info");
			JsonObject info = HuntServer.obj("name", HuntServer.str(hunter, "name"));
			info.addProperty("energy", HuntServer.str(hunter, "energy"));
			v.add("hunter_info", info);
		}
		return v;
	}

	// ---- Detail, favourites, keywords ----

	private static JsonObject find(HuntServer s, String id) throws HuntServer.Fail {
		for (JsonObject p : s.positions)
			if (HuntServer.str(p, "positionid").equals(id))
				return p;
		throw new HuntServer.Fail(3001, "职位不存在");
	}

	private static JsonElement detail(HuntServer s, HuntServer.Req q) throws HuntServer.Fail {
		JsonObject p = find(s, q.p("positionid"));
		JsonObject d = HuntServer.obj("positionid", HuntServer.str(p, "positionid"));
		for (String key : new String[] { "name", "companyname", "position_level_name", "workyear", "edulevel",
				"keypoint", "description", "temptation", "source_type" })
			d.addProperty(key, HuntServer.str(p, key));
		d.addProperty("salary", salaryName(p));
		d.addProperty("industry", HuntServer.str(p, "industry_name"));
		d.addProperty("favorited", p.getAsJsonArray("fans").contains(new JsonPrimitive(q.uid)) ? "1" : "0");
		if ("1".equals(HuntServer.str(p, "source_type")))
			d.addProperty("reward", HuntServer.str(p, "reward"));
		JsonObject user = s.users.get(HuntServer.str(p, "user_id"));
		if (user != null) {
			JsonObject h = HuntServer.obj("user_id", HuntServer.str(user, "user_id"));
			h.addProperty("avatar", HuntServer.str(user, "avatar"));
			h.addProperty("name", HuntServer.str(user, "name"));
			h.addProperty("position_name", HuntServer.str(user, "positionname"));
			h.addProperty("company_name", HuntServer.str(user, "company"));
			h.addProperty("is_vip", HuntServer.str(user.getAsJsonObject("hunter_info"), "is_vip"));
			d.add("h_info", h);
		}
		d.add("c_info", HuntServer.obj("logo", HuntServer.str(p, "company_logo")));
		return d;
	}

	private static JsonElement favorite(HuntServer s, HuntServer.Req q, boolean add) throws HuntServer.Fail {
		JsonArray fans = find(s, q.p("positionid")).getAsJsonArray("fans");
		JsonElement me = new JsonPrimitive(q.uid);
		if (add == fans.contains(me))
			throw new HuntServer.Fail(2002, add ? "你已收藏该职位" : "你未收藏该职位");
		if (add)
			fans.add(me);
		else
			fans.remove(me);
		return new JsonObject();
	}

	/** Names and companies of the open positions, for the search suggestions. */
	private static JsonElement keywords(HuntServer s) {
		Set<String> names = new LinkedHashSet<String>();
		Set<String> companies = new LinkedHashSet<String>();
		for (JsonObject p : s.positions)
			if ("0".equals(HuntServer.str(p, "is_off"))) {
				names.add(HuntServer.str(p, "name"));
				companies.add(HuntServer.str(p, "companyname"));
			}
		JsonObject data = new JsonObject();
		data.add("position", strings(names));
		data.add("company", strings(companies));
		return data;
	}

	private static JsonArray strings(Iterable<String> values) {
		JsonArray array = new JsonArray();
		for (String v : values)
			array.add(v);
		return array;
	}

	// ---- Publishing, my positions ----

	/** Only a verified hunter publishes; name, company and city are required. */
	private static JsonElement publish(HuntServer s, HuntServer.Req q) throws HuntServer.Fail {
		JsonObject hunter = s.users.get(q.uid).getAsJsonObject("hunter_info");
		if (!"1".equals(HuntServer.str(hunter, "verify")))
			throw new HuntServer.Fail(2011, "请先通过猎头认证");
		JsonObject p = newPosition(s, q.uid, "free");
		p.addProperty("temptation", "");
		p.addProperty("reward", "");
		fill(p, q);
		s.positions.add(p);
		FeedApi.positionFeed(s, q.uid, view(s, p, false)); // 猎头圈里公布新职位（FeedApi）
		countPositions(s, q.uid);
		return HuntServer.obj("positionid", HuntServer.str(p, "positionid"));
	}

	private static void fill(JsonObject p, HuntServer.Req q) throws HuntServer.Fail {
		for (String key : new String[] { "name", "companyname", "city_name" })
			if (given(q.p(key)) == null && given(HuntServer.str(p, key)) == null)
				throw new HuntServer.Fail(1006, "请填写完整的职位信息");
		for (String key : POSITION_FIELDS)
			if (q.p(key) != null || !p.has(key))
				p.addProperty(key, q.p(key) == null ? "" : q.p(key));
	}

	/** Edits the user's own position, or closes it with is_off=1. */
	private static JsonElement edit(HuntServer s, HuntServer.Req q) throws HuntServer.Fail {
		JsonObject p = find(s, q.p("position_id"));
		if (!q.uid.equals(HuntServer.str(p, "user_id")))
			throw new HuntServer.Fail(2012, "只能修改自己发布的职位");
		if ("1".equals(q.p("is_off")))
			p.addProperty("is_off", "1");
		else
			fill(p, q);
		countPositions(s, q.uid);
		return new JsonObject();
	}

	private static void countPositions(HuntServer s, String uid) {
		s.users.get(uid).getAsJsonObject("hunter_info")
				.addProperty("position_count", String.valueOf(HuntServer.count(open(s, "free"), "user_id", uid)));
	}

	private static JsonElement mine(HuntServer s, HuntServer.Req q) {
		List<JsonObject> all = open(s, "free");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = all.size() - 1; i >= 0; i--)
			if (q.uid.equals(HuntServer.str(all.get(i), "user_id"))) {
				JsonObject v = all.get(i).deepCopy();
				v.remove("fans");
				// 发布时上限加 1 存为开区间，这里还给客户端原值，编辑再发时不会越加越多
				long max = number(HuntServer.str(v, "monthly_salary_max"));
				v.addProperty("monthly_salary_max", String.valueOf(max == 0 ? 0 : max - 1));
				list.add(v);
			}
		return HuntServer.obj("position_list", HuntServer.page(list, q.i("page", 1), q.i("count", 20)));
	}

	/** Skills that open positions of that name ask for. */
	private static JsonElement skills(HuntServer s, HuntServer.Req q) {
		Set<String> skills = new LinkedHashSet<String>();
		for (JsonObject p : s.positions)
			if (given(q.p("position_name")) != null && contains(p, "name", q.p("position_name"))
					&& !HuntServer.str(p, "keypoint").isEmpty())
				for (String skill : HuntServer.str(p, "keypoint").split(","))
					skills.add(skill);
		return HuntServer.obj("skill_name", strings(skills));
	}

	// ---- People, verification ----

	/**
	 * Other users as resume rows (the resume as MyApi keeps it). The keyword is found in the name, company or
	 * position; the industry in the expert industries or a work's industry; the city is the user's city; the
	 * education is one of the resume's degrees; workyear_max is the latest year the user may have started work.
	 */
	private static JsonElement people(HuntServer s, HuntServer.Req q) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject user : s.users.values()) {
			if (user.get("user_id").getAsString().equals(q.uid))
				continue;
			JsonObject resume = user.has("resume") ? user.getAsJsonObject("resume") : new JsonObject();
			JsonArray works = array(resume, "works");
			JsonArray educations = array(resume, "educations");
			String keyword = given(q.p("keyword"));
			if (keyword != null && !(contains(user, "name", keyword) || contains(user, "company", keyword)
					|| contains(user, "positionname", keyword)))
				continue;
			String industry = given(q.p("industry_name"));
			if (industry != null && !contains(user.getAsJsonObject("hunter_info"), "expert_industry_names", industry)
					&& !any(works, "industry_name", industry))
				continue;
			String city = given(q.p("current_cityname"));
			if (city != null && !city.equals(HuntServer.str(user, "cityname")))
				continue;
			String edu = given(q.p("edulevelname"));
			if (edu != null && !any(educations, "degreename", edu))
				continue;
			String workyear = HuntServer.str(user, "workyear");
			if (given(q.p("workyear_max")) != null
					&& (!workyear.matches("\\d+") || Integer.parseInt(workyear) > Integer.parseInt(q.p("workyear_max"))))
				continue;
			list.add(resume(user, works, educations));
		}
		return HuntServer.obj("resumes", HuntServer.page(list, q.i("page", 1), q.i("count", 20)));
	}

	private static JsonArray array(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static boolean any(JsonArray items, String key, String value) {
		for (JsonElement e : items)
			if (contains(e.getAsJsonObject(), key, value))
				return true;
		return false;
	}

	private static JsonObject resume(JsonObject user, JsonArray works, JsonArray educations) {
		JsonObject r = HuntServer.obj("resume_id", HuntServer.str(user, "resume_id"));
		r.addProperty("user_id", HuntServer.str(user, "user_id"));
		r.addProperty("avatarurl", HuntServer.str(user, "avatar"));
		r.addProperty("name", HuntServer.str(user, "name"));
		r.addProperty("gender", HuntServer.str(user, "gender"));
		String birthyear = HuntServer.str(user, "birthyear");
		r.addProperty("age", birthyear.matches("\\d+")
				? String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthyear)) : "");
		r.addProperty("cityname", HuntServer.str(user, "cityname"));
		r.addProperty("currentcompany", HuntServer.str(user, "company"));
		r.addProperty("currentposition", HuntServer.str(user, "positionname"));
		r.addProperty("workyear", HuntServer.str(user, "workyear"));
		r.addProperty("edulevelname", educations.size() == 0 ? "" : text(educations.get(0).getAsJsonObject(), "degreename"));
		JsonArray w = new JsonArray();
		for (JsonElement e : works) {
			JsonObject work = e.getAsJsonObject();
			JsonObject row = HuntServer.obj("company_name", text(work, "company_name"));
			row.addProperty("position_name", text(work, "position_name"));
			period(row, work);
			row.addProperty("department", text(work, "department"));
			row.addProperty("company_logo", text(work, "company_logo"));
			w.add(row);
		}
		r.add("works", w);
		JsonArray ed = new JsonArray();
		for (JsonElement e : educations) {
			JsonObject education = e.getAsJsonObject();
			JsonObject row = HuntServer.obj("school", text(education, "school"));
			period(row, education);
			row.addProperty("major", text(education, "major"));
			row.addProperty("degreename", text(education, "degreename"));
			row.addProperty("school_logo", text(education, "school_logo"));
			ed.add(row);
		}
		r.add("educations", ed);
		return r;
	}

	private static String text(JsonObject o, String key) {
		String value = HuntServer.str(o, key);
		return value == null ? "" : value;
	}

	/** start "YYYY-MM", end "YYYY-MM" or "至今". */
	private static void period(JsonObject row, JsonObject item) {
		boolean now = "1".equals(text(item, "untilnow"));
		row.addProperty("start", text(item, "syear") + "-" + text(item, "smonth"));
		row.addProperty("end", now ? "至今" : text(item, "eyear") + "-" + text(item, "emonth"));
		row.addProperty("untilnow", now ? "1" : "0");
	}

	/**
	 * Hunter info: the expert industries alone (AddIndustryTask), or a verification (HunterVerifyTask) with
	 * company and title, which waits for the staff's review as verify "2". Also AccountApi's.
	 */
	private static JsonElement verify(HuntServer s, HuntServer.Req q) {
		JsonObject user = s.users.get(q.uid);
		JsonObject hunter = user.getAsJsonObject("hunter_info");
		if (q.p("expert_industry_names") != null)
			hunter.addProperty("expert_industry_names", q.p("expert_industry_names"));
		if (q.p("company") != null)
			user.addProperty("company", q.p("company"));
		if (q.p("h_title") != null)
			hunter.addProperty("h_title", q.p("h_title"));
		if ("1".equals(q.p("is_verify")))
			hunter.addProperty("verify", "2");
		return new JsonObject();
	}
}
