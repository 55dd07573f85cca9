/*
 * Routes of the backend replacement for the other version's resume requests (part 5): each user's resume with its
 * work, education and project entries, job wishes, privacy and avatar; the talent auction (its resumes and the
 * companies that sign up) and company registration (position_apply); the hunters' talent pool, where the public
 * resumes (privacy 0) and V3Api's positions are matched by city, industry and position. A request "by auth" carries
 * uid and password (V3Api.user). The resume is kept in ui.resume.data.ResumeInfo's shape.
 */
package com.elnetro.hunt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V3ResumeApi {

	private static final String API = "/v3/";
	/** resume_create / resume_update: request field → ResumeInfo key */
	private static final String[][] BASIC = { { "name", "name" }, { "birthyear", "birthyear" }, { "birthmonth", "birthmonth" },
			{ "birthday", "birthday" }, { "email", "email" }, { "mobile", "mobile" }, { "workyear", "workyear" },
			{ "workmonth", "workmonth" }, { "edulevelid", "edulevel" }, { "edulevelname", "edulevelname" },
			{ "currentstatusid", "currentstatus" }, { "currentstatusname", "currentstatusname" }, { "gender", "gender" },
			{ "marital", "marital" }, { "cityid", "cityid" }, { "cityname", "cityname" }, { "labels", "labels" } };
	private static final String[][] DATES = { { "syear", "syear" }, { "smonth", "smonth" }, { "eyear", "eyear" },
			{ "emonth", "emonth" }, { "untilnow", "untilnow" } };
	/** hope_add / hope_update: request field → Hope key */
	private static final String[][] HOPE = { { "hope_cityid", "hope_cityid" }, { "hope_cityname", "hope_cityname" },
			{ "hope_industryid", "hope_industryid" }, { "hope_industryname", "hope_industryname" },
			{ "hope_salaryid", "hope_salaryid" }, { "hope_salaryname", "hope_salaryname" },
			{ "hope_arrivedin_id", "hope_arrivedin_id" }, { "hope_arrivedin_name", "hope_arrivedin_name" },
			{ "hope_tags", "hope_position_tags" }, { "hope_introduction", "hope_introduction" } };

	/** A list section of the resume: its routes, list key, id keys and fields (request field → stored key). */
	private static class Section {
		final String route, list, idKey, idParam, savedId;
		final String[][] fields;

		Section(String route, String list, String idKey, String idParam, String savedId, String[][] fields) {
			this.route = route;
			this.list = list;
			this.idKey = idKey;
			this.idParam = idParam;
			this.savedId = savedId;
			this.fields = fields;
		}
	}

	private static final Section[] SECTIONS = {
			new Section("work", "works", "workid", "workid", "workid", new String[][] { { "companyname", "compname" },
					{ "nowposition", "nowposition" }, { "nowpositionname", "nowpositionname" }, { "nowindustry", "nowindustry" },
					{ "nowindustryname", "nowindustryname" }, { "department", "department" }, { "jd", "jd" } }),
			new Section("education", "educations", "eduid", "eduid", "educationid", new String[][] { { "school", "school" },
					{ "major", "major" }, { "degreeid", "degree" }, { "degreename", "degreename" }, { "description", "dz" } }),
			new Section("project", "projects", "projid", "projectid", "projectid", new String[][] { { "projname", "projname" },
					{ "projcompname", "projcompname" }, { "projtitle", "projtitle" }, { "projdesc", "projdesc" } }) };

	private final HuntServer s;
	/** user id → the user's resume (ResumeInfo) */
	public final Map<String, JsonObject> resumes = new LinkedHashMap<String, JsonObject>();
	/** the talent auction: its info and the resume ids put up for it */
	final JsonObject auction = new JsonObject();
	public final List<String> auctionResumes = new ArrayList<String>();
	/** registered companies: username, password, company, name, email, mobile */
	public final List<JsonObject> companies = new ArrayList<JsonObject>();

	/** company name → its industries (v3-jobs.json, the positions' companies) */
	private final Map<String, String> industries = new LinkedHashMap<String, String>();

	private V3ResumeApi(HuntServer s) {
		this.s = s;
		for (JsonElement e : JsonParser.parseReader(new InputStreamReader(HuntServer.class.getResourceAsStream("v3-jobs.json"),
				StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("companies")) {
			JsonObject company = e.getAsJsonObject();
			industries.put(HuntServer.str(company, "companyname"), HuntServer.str(company, "industryname") + ","
					+ (empty(company, "industryname2") ? "" : HuntServer.str(company, "industryname2")));
		}
		auction.addProperty("title", "人才拍卖会");
		auction.addProperty("time", "每月最后一个周五 14:00");
	}

	static void install(HuntServer s) {
		V3ResumeApi api = new V3ResumeApi(s);
		s.v3resume = api;
		s.open.put(API + "get_resume", api::getResume);
		s.open.put(API + "resume_create", api::create);
		s.open.put(API + "resume_update", q -> {
			JsonObject resume = api.resume(q);
			put(resume, q, BASIC);
			return api.completeness(resume);
		});
		for (final Section section : SECTIONS) {
			s.open.put(API + section.route + "_save", q -> api.saveEntry(section, q));
			s.open.put(API + section.route + "_update", q -> api.updateEntry(section, q));
			s.open.put(API + section.route + "_delete", q -> api.deleteEntry(section, q));
		}
		s.open.put(API + "hope_add", api::hopeAdd);
		s.open.put(API + "hope_update", q -> {
			JsonObject resume = api.resume(q);
			JsonObject hope = resume.getAsJsonObject("hopes");
			if (hope == null || !HuntServer.str(hope, "hope_id").equals(q.p("hopeid")))
				throw new HuntServer.Fail(1, "求职意向不存在");
			put(hope, q, HOPE);
			return api.completeness(resume);
		});
		s.open.put(API + "update_privacy", q -> {
			api.resume(q).addProperty("privacy", q.p("privacy"));
			return new JsonObject();
		});
		s.open.put(API + "update_avatar", api::updateAvatar);
		s.open.put(API + "apply_auction", api::applyAuction);
		s.open.put(API + "get_auction", api::getAuction);
		s.open.put(API + "position_apply", api::positionApply);
		s.open.put(API + "talent_pool_resume_list", api::talentPool);
		s.open.put(API + "talent_pool_resume_detail", api::poolResume);
		s.open.put(API + "talent_pool_matched_positions", api::matchedPositions);
		s.open.put(API + "talent_pool_matched_resumes", api::matchedResumes);
	}

	private JsonElement getResume(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject resume = resumes.get(s.v3.user(q));
		if (resume == null)
			throw new HuntServer.Fail(2005, "您还没有简历");
		return resume;
	}

	/** The user's own resume, named by resumeid. */
	private JsonObject resume(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject resume = resumes.get(s.v3.user(q));
		if (resume == null || !HuntServer.str(resume, "resumeid").equals(q.p("resumeid")))
			throw new HuntServer.Fail(1, "简历不存在");
		return resume;
	}

	/** The fields that the request gives (a number left out stays 0 for the app). */
	private static void put(JsonObject target, HuntServer.Req q, String[][] fields) {
		for (String[] field : fields)
			if (q.p(field[0]) != null)
				target.addProperty(field[1], q.p(field[0]));
	}

	private static boolean empty(JsonObject o, String key) {
		return HuntServer.str(o, key) == null || HuntServer.str(o, key).isEmpty();
	}

	private JsonElement create(HuntServer.Req q) throws HuntServer.Fail {
		String uid = s.v3.user(q);
		if (resumes.containsKey(uid))
			throw new HuntServer.Fail(1, "您已经有简历了");
		JsonObject resume = HuntServer.obj("resumeid", String.valueOf(s.nextId++));
		put(resume, q, BASIC);
		resume.addProperty("avatarurl", "");
		resume.addProperty("privacy", 0);
		for (Section section : SECTIONS)
			resume.add(section.list, new JsonArray());
		resumes.put(uid, resume);
		JsonObject data = completeness(resume);
		data.addProperty("resumeid", HuntServer.str(resume, "resumeid"));
		return data;
	}

	/** Each of basic information, job wishes, work, projects and education counts 20%. */
	private JsonObject completeness(JsonObject resume) {
		int parts = empty(resume, "name") ? 0 : 1;
		parts += resume.has("hopes") ? 1 : 0;
		for (Section section : SECTIONS)
			parts += resume.getAsJsonArray(section.list).size() > 0 ? 1 : 0;
		resume.addProperty("completeness", parts * 20 + "%");
		return HuntServer.obj("completeness", parts * 20 + "%");
	}

	private JsonElement saveEntry(Section section, HuntServer.Req q) throws HuntServer.Fail {
		JsonObject resume = resume(q);
		JsonObject entry = HuntServer.obj(section.idKey, String.valueOf(s.nextId++));
		put(entry, q, section.fields);
		put(entry, q, DATES);
		resume.getAsJsonArray(section.list).add(entry);
		JsonObject data = completeness(resume);
		data.addProperty(section.savedId, HuntServer.str(entry, section.idKey));
		return data;
	}

	private JsonObject entry(Section section, JsonObject resume, HuntServer.Req q) throws HuntServer.Fail {
		for (JsonElement e : resume.getAsJsonArray(section.list))
			if (HuntServer.str(e.getAsJsonObject(), section.idKey).equals(q.p(section.idParam)))
				return e.getAsJsonObject();
		throw new HuntServer.Fail(1, "该经历不存在");
	}

	private JsonElement updateEntry(Section section, HuntServer.Req q) throws HuntServer.Fail {
		JsonObject resume = resume(q);
		JsonObject entry = entry(section, resume, q);
		put(entry, q, section.fields);
		put(entry, q, DATES);
		return completeness(resume);
	}

	private JsonElement deleteEntry(Section section, HuntServer.Req q) throws HuntServer.Fail {
		JsonObject resume = resume(q);
		resume.getAsJsonArray(section.list).remove(entry(section, resume, q));
		return completeness(resume);
	}

	private JsonElement hopeAdd(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject resume = resume(q);
		JsonObject hope = HuntServer.obj("hope_id", String.valueOf(s.nextId++));
		put(hope, q, HOPE);
		resume.add("hopes", hope);
		JsonObject data = completeness(resume);
		data.addProperty("hopeid", HuntServer.str(hope, "hope_id"));
		return data;
	}

	/** The avatar (file part userfile) is stored and served under /files/. */
	private JsonElement updateAvatar(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject resume = resume(q);
		byte[] file = q.files.get("userfile");
		if (file == null || file.length == 0)
			throw new HuntServer.Fail(1, "请选择头像");
		String key = "avatar-" + HuntServer.str(resume, "resumeid") + "-" + s.token();
		s.files.put(key, file);
		resume.addProperty("avatarurl", s.url() + "/files/" + key);
		return HuntServer.obj("avatarurl", HuntServer.str(resume, "avatarurl"));
	}

	/** 人才申请：需要登录（2005）、基本信息、求职意向、工作和教育经历俱全的简历（2009），每份简历一次（2008）。 */
	private JsonElement applyAuction(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject resume = resumes.get(s.v3.user(q));
		if (resume == null || empty(resume, "name") || !resume.has("hopes")
				|| resume.getAsJsonArray("works").size() == 0 || resume.getAsJsonArray("educations").size() == 0)
			throw new HuntServer.Fail(2009, "请先完善简历的基本信息、求职意向、工作经历和教育经历");
		String resumeid = HuntServer.str(resume, "resumeid");
		if (auctionResumes.contains(resumeid))
			throw new HuntServer.Fail(2008, "您的简历已经提交过拍卖申请，请等待审核");
		auctionResumes.add(resumeid);
		return new JsonObject();
	}

	private JsonElement getAuction(HuntServer.Req q) {
		JsonObject info = auction.deepCopy();
		info.addProperty("description", "已有" + auctionResumes.size() + "位人才、" + companies.size() + "家企业报名");
		return info;
	}

	/** 企业注册（企业注册申请、拍卖会报名）：用户名（1008）和公司（1009）不能重复。 */
	private JsonElement positionApply(HuntServer.Req q) throws HuntServer.Fail {
		for (JsonObject company : companies) {
			if (q.p("username").equals(HuntServer.str(company, "username")))
				throw new HuntServer.Fail(1008, "该用户名已经被注册");
			if (q.p("company").equals(HuntServer.str(company, "company")))
				throw new HuntServer.Fail(1009, "该企业已经被注册，请联系贵公司的HR部门");
		}
		JsonObject company = new JsonObject();
		put(company, q, new String[][] { { "username", "username" }, { "password", "password" }, { "company", "company" },
				{ "name", "name" }, { "email", "email" }, { "mobile", "mobile" } });
		companies.add(company);
		return new JsonObject();
	}

	// ---- 人才库 ----

	/** The user, who must be a hunter. */
	private String hunter(HuntServer.Req q) throws HuntServer.Fail {
		String uid = s.v3.user(q);
		if (!"1".equals(HuntServer.str(s.users.get(uid), "is_hunter")))
			throw new HuntServer.Fail(1, "你目前还不是平台认证的猎头用户，无法使用人才库");
		return uid;
	}

	/** The resumes in the talent pool: the public ones of other users. */
	private List<JsonObject> pool(String uid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Map.Entry<String, JsonObject> e : resumes.entrySet())
			if (!e.getKey().equals(uid) && "0".equals(HuntServer.str(e.getValue(), "privacy")))
				list.add(e.getValue());
		return list;
	}

	/** A list row (ResumeData): the current (first) job's company and position, the years of work. */
	private static JsonObject row(JsonObject resume, String matchPercent) {
		JsonObject row = HuntServer.obj("resumeid", HuntServer.str(resume, "resumeid"));
		row.addProperty("name", HuntServer.str(resume, "name"));
		row.addProperty("cityname", empty(resume, "cityname") ? "" : HuntServer.str(resume, "cityname"));
		int workyear = empty(resume, "workyear") ? 0 : Integer.parseInt(HuntServer.str(resume, "workyear"));
		row.addProperty("workyear", workyear == 0 ? "" : (Calendar.getInstance().get(Calendar.YEAR) - workyear) + "年工作经验");
		JsonArray works = resume.getAsJsonArray("works");
		if (works.size() > 0) {
			row.addProperty("nowcompany", HuntServer.str(works.get(0).getAsJsonObject(), "compname"));
			row.addProperty("nowposition", HuntServer.str(works.get(0).getAsJsonObject(), "nowpositionname"));
		}
		if (matchPercent != null)
			row.addProperty("match_percent", matchPercent);
		return row;
	}

	private JsonElement talentPool(HuntServer.Req q) throws HuntServer.Fail {
		String key = q.p("key") == null ? "" : q.p("key").trim().toLowerCase();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject resume : pool(hunter(q)))
			if (text(resume).toLowerCase().contains(key))
				rows.add(row(resume, null));
		return HuntServer.page(rows, q.i("page", 1), q.i("count", 10));
	}

	/** What the pool's search looks in: name, city, key words, the jobs and the wishes. */
	private static String text(JsonObject resume) {
		StringBuilder text = new StringBuilder();
		for (String key : new String[] { "name", "cityname", "labels" })
			text.append(HuntServer.str(resume, key)).append(' ');
		for (JsonElement e : resume.getAsJsonArray("works"))
			for (String key : new String[] { "compname", "nowpositionname", "nowindustryname" })
				text.append(HuntServer.str(e.getAsJsonObject(), key)).append(' ');
		if (resume.has("hopes"))
			for (String key : new String[] { "hope_cityname", "hope_industryname", "hope_position_tags" })
				text.append(HuntServer.str(resume.getAsJsonObject("hopes"), key)).append(' ');
		return text.toString();
	}

	private JsonElement poolResume(HuntServer.Req q) throws HuntServer.Fail {
		String uid = hunter(q);
		for (JsonObject resume : pool(uid))
			if (HuntServer.str(resume, "resumeid").equals(q.p("resumeid")))
				return resume;
		throw new HuntServer.Fail(1, "该简历不存在或未公开");
	}

	/**
	 * How a resume fits a position, in thirds: the city (the resume's or a wished one), the industry (of the
	 * position's company, among the wished ones and those worked in) and the position (its name and a position worked
	 * or a wished tag, one containing the other).
	 */
	private int match(JsonObject resume, JsonObject position) {
		JsonObject hope = resume.has("hopes") ? resume.getAsJsonObject("hopes") : new JsonObject();
		List<String> cities = list(HuntServer.str(resume, "cityname"), HuntServer.str(hope, "hope_cityname"));
		List<String> industryNames = list(HuntServer.str(hope, "hope_industryname"));
		List<String> positionNames = list(HuntServer.str(hope, "hope_position_tags"));
		for (JsonElement e : resume.getAsJsonArray("works")) {
			industryNames.add(HuntServer.str(e.getAsJsonObject(), "nowindustryname"));
			positionNames.add(HuntServer.str(e.getAsJsonObject(), "nowpositionname"));
		}
		int score = cities.contains(HuntServer.str(position, "cityname")) ? 1 : 0;
		String industry = industries.get(HuntServer.str(position, "companyname"));
		for (String name : industry == null ? new ArrayList<String>() : list(industry))
			if (industryNames.contains(name)) {
				score++;
				break;
			}
		String name = HuntServer.str(position, "name");
		for (String worked : positionNames)
			if (worked != null && !worked.isEmpty() && (name.contains(worked) || worked.contains(name))) {
				score++;
				break;
			}
		return score;
	}

	/** The non-empty items of comma-separated lists. */
	private static List<String> list(String... values) {
		List<String> list = new ArrayList<String>();
		for (String value : values)
			if (value != null)
				for (String item : value.split(","))
					if (!item.trim().isEmpty())
						list.add(item.trim());
		return list;
	}

	private static String percent(int score) {
		return Math.round(score * 100 / 3.0f) + "%";
	}

	/** The best matching first, no more than count, none that matches nothing. */
	private static List<JsonObject> best(final Map<JsonObject, Integer> scores, int count) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Map.Entry<JsonObject, Integer> e : scores.entrySet())
			if (e.getValue() > 0)
				list.add(e.getKey());
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return scores.get(b) - scores.get(a);
			}
		});
		return list.subList(0, Math.min(count, list.size()));
	}

	private JsonElement matchedPositions(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject resume = poolResume(q).getAsJsonObject();
		Map<JsonObject, Integer> scores = new LinkedHashMap<JsonObject, Integer>();
		for (JsonObject position : s.v3.positions)
			scores.put(position, match(resume, position));
		JsonArray data = new JsonArray();
		for (JsonObject position : best(scores, q.i("count", 10)))
			data.add(position);
		return data;
	}

	private JsonElement matchedResumes(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject position = null;
		for (JsonObject p : s.v3.positions)
			if (HuntServer.str(p, "positionid").equals(q.p("positionid")))
				position = p;
		if (position == null)
			throw new HuntServer.Fail(1, "职位不存在");
		Map<JsonObject, Integer> scores = new LinkedHashMap<JsonObject, Integer>();
		for (JsonObject resume : pool(hunter(q)))
			scores.put(resume, match(resume, position));
		JsonArray data = new JsonArray();
		for (JsonObject resume : best(scores, q.i("count", 10)))
			data.add(row(resume, percent(scores.get(resume))));
		return data;
	}
}
