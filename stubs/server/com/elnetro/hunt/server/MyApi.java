/*
 * Routes of the backend replacement for the one version's Me tab: profile card, resume, contact details, success cases.
 * The user object holds its resume ("resume": resume_id, edulevelname, bio, works, educations) and its success cases
 * ("enterprises"); the card (roster/info) builds resume_data from both and from the user's own fields.
 */
package com.elnetro.hunt.server;

import static com.elnetro.hunt.server.HuntServer.obj;
import static com.elnetro.hunt.server.HuntServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class MyApi {

	/** Fields of the user object that user/update may change, one or several a call. */
	private static final String[] UPDATABLE = { "name", "gender", "company", "cityname", "workyear", "birthyear",
			"positionname", "email", "qq_account", "wechat_account" };
	private static final String[] WORK_FIELDS = { "company_name", "position_name", "syear", "smonth", "eyear", "emonth",
			"jd", "untilnow" };
	private static final String[] EDUCATION_FIELDS = { "school", "major", "degreename", "summary", "syear", "smonth",
			"eyear", "emonth", "untilnow" };

	private final HuntServer s;
	/** giver/receiver: 能力值每人只能给同一个猎头加一次 */
	private final Set<String> energyGiven = new HashSet<String>();

	private MyApi(HuntServer s) {
		this.s = s;
	}

	static void install(HuntServer s) {
		MyApi my = new MyApi(s);
		s.authed.put("/v0/roster/info", my::info);
		s.authed.put("/v0/hunter/company/list", q -> obj("company", my.enterprises(q.p("user_id"))));
		s.authed.put("/v0/hunter/company/add", my::addEnterprise);
		s.authed.put("/v0/hunter/company/del", my::deleteEnterprise);
		s.authed.put("/v0/hunter/energy/add", my::addEnergy);
		s.authed.put("/v0/user/update", my::updateUser);
		s.authed.put("/v1/resume/update", my::updateResume);
		s.authed.put("/v0/user/update_avatar", my::updateAvatar);
		s.authed.put("/v0/resume/add_bio", q -> my.bio(q, true));
		s.authed.put("/v0/resume/update_bio", q -> my.bio(q, false));
		s.authed.put("/v0/resume/add_work", q -> my.saveItem(q, "works", "work_id", WORK_FIELDS, true));
		s.authed.put("/v0/resume/update_work", q -> my.saveItem(q, "works", "work_id", WORK_FIELDS, false));
		s.authed.put("/v0/resume/delete_work", q -> my.deleteItem(q, "works", "work_id"));
		s.authed.put("/v0/resume/add_education", q -> my.saveItem(q, "educations", "edu_id", EDUCATION_FIELDS, true));
		s.authed.put("/v0/resume/update_education", q -> my.saveItem(q, "educations", "edu_id", EDUCATION_FIELDS, false));
		s.authed.put("/v0/resume/delete_education", q -> my.deleteItem(q, "educations", "edu_id"));
	}

	/** 等级随能力值升 */
	static String level(int energy) {
		return energy < 10 ? "见习猎头" : energy < 50 ? "猎头" : energy < 200 ? "资深猎头" : "金牌猎头";
	}

	private JsonObject user(String uid) throws HuntServer.Fail {
		JsonObject user = uid == null ? null : s.users.get(uid);
		if (user == null)
			throw new HuntServer.Fail(3001, "用户不存在");
		return user;
	}

	// ---- The card ----

	private JsonElement info(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject user = user(q.p("roster_user_id"));
		String uid = str(user, "user_id");
		JsonObject data = obj("roster_user_id", uid);
		for (String key : new String[] { "avatar", "name", "company", "mobile", "email", "wechat_account", "qq_account",
				"linkedin_account", "linkedin_url", "resume_id", "gender" })
			data.addProperty(key, str(user, key));
		data.addProperty("position", str(user, "positionname"));
		data.addProperty("is_hunter", user.get("is_hunter").getAsInt());
		// 好友关系来自好友申请（MsgApi）：is_apply 我已申请，is_wait 对方申请了我
		JsonObject apply = MsgApi.applyBetween(s, q.uid, uid);
		boolean pending = apply != null && MsgApi.PENDING.equals(str(apply, "status"));
		data.addProperty("is_friend", apply != null && MsgApi.ACCEPTED.equals(str(apply, "status")) ? "1" : "0");
		data.addProperty("is_apply", pending && q.uid.equals(str(apply, "uid")) ? "1" : "0");
		data.addProperty("is_wait", pending && uid.equals(str(apply, "uid")) ? "1" : "0");
		if (pending)
			data.addProperty("apply_id", str(apply, "apply_id"));
		JsonObject hInfo = user.getAsJsonObject("hunter_info").deepCopy();
		hInfo.addProperty("feed_count", HuntServer.count(s.feeds, "post_user_id", uid));
		hInfo.addProperty("energy_added", energyGiven.contains(q.uid + "/" + uid) ? "1" : "0");
		data.add("h_info", hInfo);
		data.add("resume_data", resumeData(user));
		return data;
	}

	/** The resume as the card reads it; empty (so not parsed) until the user has one. */
	private JsonObject resumeData(JsonObject user) {
		JsonObject resume = resumeOf(user);
		if (resume == null)
			return new JsonObject();
		JsonObject data = resume.deepCopy();
		data.addProperty("avatarurl", str(user, "avatar"));
		for (String key : new String[] { "name", "gender", "birthyear", "cityname" })
			data.addProperty(key, str(user, key));
		// 用户存的是开始工作的年份，简历给出工作年数
		String start = str(user, "workyear");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		data.addProperty("workyear", start.matches("[1-9]\\d*") ? String.valueOf(year - Integer.parseInt(start)) : "");
		data.add("works", sorted(data.getAsJsonArray("works")));
		data.add("educations", sorted(data.getAsJsonArray("educations")));
		String edulevel = "";
		for (JsonElement e : data.getAsJsonArray("educations"))
			if (edulevel.isEmpty())
				edulevel = str(e.getAsJsonObject(), "degreename");
		data.addProperty("edulevelname", edulevel);
		int parts = (start.isEmpty() || str(user, "cityname").isEmpty() ? 0 : 1)
				+ (data.getAsJsonArray("works").size() > 0 ? 1 : 0)
				+ (data.getAsJsonArray("educations").size() > 0 ? 1 : 0) + ("1".equals(str(resume, "has_bio")) ? 1 : 0);
		data.addProperty("completeness", String.valueOf(parts * 25));
		return data;
	}

	/**
	 * Newest first, by start year and month. "Until now" ones end this month: the edit screens show and send the
	 * end date back, and the tasks take this month's end for "until now".
	 */
	private static JsonArray sorted(JsonArray items) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		Calendar now = Calendar.getInstance();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			if ("1".equals(str(item, "untilnow"))) {
				item.addProperty("eyear", String.valueOf(now.get(Calendar.YEAR)));
				item.addProperty("emonth", String.valueOf(now.get(Calendar.MONTH) + 1));
			}
			list.add(item);
		}
		list.sort((a, b) -> Integer.compare(start(b), start(a)));
		JsonArray array = new JsonArray();
		for (JsonObject item : list)
			array.add(item);
		return array;
	}

	private static int start(JsonObject item) {
		try {
			return Integer.parseInt(str(item, "syear")) * 100 + Integer.parseInt(str(item, "smonth"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- Success cases and energy ----

	private JsonArray enterprises(String uid) throws HuntServer.Fail {
		JsonObject user = user(uid);
		if (!user.has("enterprises"))
			user.add("enterprises", new JsonArray());
		return user.getAsJsonArray("enterprises");
	}

	private JsonElement addEnterprise(HuntServer.Req q) throws HuntServer.Fail {
		String name = q.p("company_name") == null ? "" : q.p("company_name").trim();
		if (name.isEmpty())
			throw new HuntServer.Fail(3002, "请输入成功合作的企业");
		JsonArray list = enterprises(q.uid);
		for (JsonElement e : list)
			if (name.equals(str(e.getAsJsonObject(), "company_name")))
				throw new HuntServer.Fail(3003, "该企业名称已存在");
		JsonObject company = obj("id", String.valueOf(s.nextId++));
		company.addProperty("company_name", name);
		company.addProperty("company_logo", "");
		company.addProperty("position_name", q.p("position_name") == null ? "" : q.p("position_name"));
		list.add(company);
		return obj("id", str(company, "id"));
	}

	private JsonElement deleteEnterprise(HuntServer.Req q) throws HuntServer.Fail {
		JsonArray list = enterprises(q.uid);
		for (int i = 0; i < list.size(); i++)
			if (str(list.get(i).getAsJsonObject(), "id").equals(q.p("id"))) {
				list.remove(i);
				return new JsonObject();
			}
		throw new HuntServer.Fail(3004, "成功案例不存在");
	}

	/** 每人只能给同一个猎头加一次能力值，不能给自己加 */
	private JsonElement addEnergy(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject to = user(q.p("to_uid"));
		if (q.uid.equals(str(to, "user_id")))
			throw new HuntServer.Fail(3005, "不能给自己加能力值");
		if (to.get("is_hunter").getAsInt() != 1)
			throw new HuntServer.Fail(3006, "只能给猎头加能力值");
		if (!energyGiven.add(q.uid + "/" + str(to, "user_id")))
			throw new HuntServer.Fail(3007, "已经给他加过能力值");
		JsonObject hunterInfo = to.getAsJsonObject("hunter_info");
		int energy = hunterInfo.get("energy").getAsInt() + 1;
		hunterInfo.addProperty("energy", String.valueOf(energy));
		hunterInfo.addProperty("level_name", level(energy));
		return obj("hunter_info", obj("energy", String.valueOf(energy)));
	}

	// ---- The user's fields, resume and avatar ----

	private JsonElement updateUser(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject user = user(q.uid);
		if (q.p("name") != null && q.p("name").trim().isEmpty())
			throw new HuntServer.Fail(3008, "请填写姓名");
		for (String key : UPDATABLE)
			if (q.p(key) != null)
				user.addProperty(key, q.p(key));
		user.getAsJsonObject("hunter_info").addProperty("name", str(user, "name"));
		return new JsonObject();
	}

	/** Sets the resume's basic fields on the user and creates the resume on first call. */
	private JsonElement updateResume(HuntServer.Req q) throws HuntServer.Fail {
		q.form.put("company", q.p("currentcompany"));
		q.form.put("positionname", q.p("currentposition"));
		updateUser(q);
		JsonObject user = user(q.uid);
		if ("0".equals(str(user, "resume_id")))
			user.addProperty("resume_id", String.valueOf(s.nextId++));
		return obj("resume_id", str(resumeOf(user), "resume_id"));
	}

	/** The user's resume, made empty on first use once the user has a resume_id; null without one. */
	private static JsonObject resumeOf(JsonObject user) {
		if (!user.has("resume") && !"0".equals(str(user, "resume_id"))) {
			JsonObject resume = obj("resume_id", str(user, "resume_id"));
			resume.addProperty("has_bio", "0");
			resume.add("works", new JsonArray());
			resume.add("educations", new JsonArray());
			user.add("resume", resume);
		}
		return user.getAsJsonObject("resume");
	}

	private JsonElement updateAvatar(HuntServer.Req q) throws HuntServer.Fail {
		byte[] file = q.files.get("file");
		if (file == null || file.length == 0)
			throw new HuntServer.Fail(3009, "请选择头像");
		String key = "avatar/" + q.uid + "/" + s.token() + ".jpg";
		s.files.put(key, file);
		user(q.uid).addProperty("avatar", s.url() + "/files/" + key);
		return obj("avatarurl", s.url() + "/files/" + key);
	}

	/** The user's own resume, named by the request's resume_id. */
	private JsonObject resume(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject resume = resumeOf(user(q.uid));
		if (resume == null || !str(resume, "resume_id").equals(q.p("resume_id")))
			throw new HuntServer.Fail(3010, "简历不存在");
		return resume;
	}

	private JsonElement bio(HuntServer.Req q, boolean add) throws HuntServer.Fail {
		JsonObject resume = resume(q);
		String content = q.p("bio_content") == null ? "" : q.p("bio_content");
		if (add) {
			if (content.trim().isEmpty())
				throw new HuntServer.Fail(3011, "请填写个人简介");
			resume.add("bio", obj("bio_id", String.valueOf(s.nextId++)));
		} else if (!resume.has("bio") || !str(resume.getAsJsonObject("bio"), "bio_id").equals(q.p("bio_id"))) {
			throw new HuntServer.Fail(3012, "个人简介不存在");
		}
		resume.getAsJsonObject("bio").addProperty("bio_content", content);
		resume.addProperty("has_bio", content.isEmpty() ? "0" : "1");
		return new JsonObject();
	}

	/** Adds or updates a work experience or education; "until now" ones keep no end date. */
	private JsonElement saveItem(HuntServer.Req q, String listKey, String idKey, String[] fields, boolean add)
			throws HuntServer.Fail {
		JsonArray list = resume(q).getAsJsonArray(listKey);
		JsonObject item = add ? obj(idKey, String.valueOf(s.nextId++)) : find(list, idKey, q.p(idKey));
		for (int i = 0; i < 3; i++)
			if (q.p(fields[i]) == null || q.p(fields[i]).trim().isEmpty())
				throw new HuntServer.Fail(3013, "请填写完整");
		if (q.p("syear") == null || (!"1".equals(q.p("untilnow")) && q.p("eyear") == null))
			throw new HuntServer.Fail(3013, "请填写完整");
		for (String key : fields)
			item.addProperty(key, q.p(key) == null ? "" : q.p(key));
		if (listKey.equals("works")) {
			item.addProperty("industry_name", "");
			item.addProperty("department", "");
			item.addProperty("company_logo", "");
		} else {
			item.addProperty("school_logo", "");
		}
		if (add)
			list.add(item);
		return new JsonObject();
	}

	private JsonElement deleteItem(HuntServer.Req q, String listKey, String idKey) throws HuntServer.Fail {
		JsonArray list = resume(q).getAsJsonArray(listKey);
		list.remove(find(list, idKey, q.p(idKey)));
		return new JsonObject();
	}

	private static JsonObject find(JsonArray list, String idKey, String id) throws HuntServer.Fail {
		for (JsonElement e : list)
			if (str(e.getAsJsonObject(), idKey).equals(id))
				return e.getAsJsonObject();
		throw new HuntServer.Fail(3014, "记录不存在");
	}
}
