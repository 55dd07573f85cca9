/*
 * Routes of the backend replacement for the other version's jobs (part 3): position and company details, favourites,
 * follows, consults, recommendations, the company's positions and the search with its filters.
 * Companies and the positions' details come from a data file (v3-jobs.json); the positions themselves are V3Api's.
 */
package com.elnetro.hunt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class V3JobsApi {

	private static final String API = "/v3/";

	private final HuntServer s;
	private final V3Api v3;
	private final List<JsonObject> companies = new ArrayList<JsonObject>();
	/** positionid → the detail fields (function, education, work years, description...) */
	private final JsonObject details;

	private V3JobsApi(HuntServer s) {
		this.s = s;
		this.v3 = s.v3;
		JsonObject data = JsonParser.parseReader(new InputStreamReader(
				HuntServer.class.getResourceAsStream("v3-jobs.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("companies"))
			companies.add(e.getAsJsonObject());
		details = data.getAsJsonObject("details");
	}

	static void install(HuntServer s) {
		V3JobsApi api = new V3JobsApi(s);
		s.open.put(API + "get_position_info", api::positionInfo);
		s.open.put(API + "favorite_add", q -> api.mark(q, api.v3.favorites, "positionid", 2002, "该职位已收藏", true));
		s.open.put(API + "favorite_delete", q -> api.mark(q, api.v3.favorites, "positionid", 0, null, false));
		s.open.put(API + "consult_position", api::consult);
		s.open.put(API + "recommend_job", api::recommend);
		s.open.put(API + "h_recommend_job", api::hRecommend);
		s.open.put(API + "get_company_info", api::companyInfo);
		s.open.put(API + "follow", q -> api.mark(q, api.v3.follows, "companyid", 2010, "该公司已关注", true));
		s.open.put(API + "unfollow", q -> api.mark(q, api.v3.follows, "companyid", 0, null, false));
		s.open.put(API + "company_job_search", api::companyJobs);
		s.open.put(API + "search", api::search);
		s.open.put(API + "public_data", api::publicData); // also V3AccountApi's
	}

	private JsonObject position(String positionid) throws HuntServer.Fail {
		for (JsonObject p : v3.positions)
			if (HuntServer.str(p, "positionid").equals(positionid))
				return p;
		throw new HuntServer.Fail(1, "职位不存在");
	}

	private JsonObject company(String key, String value) throws HuntServer.Fail {
		for (JsonObject c : companies)
			if (value != null && value.equals(HuntServer.str(c, key)))
				return c;
		throw new HuntServer.Fail(1, "公司不存在");
	}

	private JsonObject detail(JsonObject position) {
		return details.getAsJsonObject(HuntServer.str(position, "positionid"));
	}

	/** Whether the (optional) uid of the request has marked the id in the list. */
	private static boolean marked(List<JsonObject> marks, String uid, String key, String id) {
		return uid != null && HuntServer.count(marks, "uid", uid, key, id) > 0;
	}

	private JsonElement positionInfo(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject p = position(q.p("positionid"));
		JsonObject company = company("companyname", HuntServer.str(p, "companyname"));
		JsonObject info = p.deepCopy();
		for (String key : detail(p).keySet())
			info.add(key, detail(p).get(key));
		info.addProperty("companyid", HuntServer.str(company, "companyid"));
		info.addProperty("positionlocation", HuntServer.str(company, "companyaddress"));
		info.addProperty("favorited", marked(v3.favorites, q.p("uid"), "positionid", q.p("positionid")) ? 1 : 0);
		return info;
	}

	/** Favourite / follow (on) and their undoing (off): one row uid + key per mark; a second mark is refused with code. */
	private JsonElement mark(HuntServer.Req q, List<JsonObject> marks, String key, int code, String msg, boolean on)
			throws HuntServer.Fail {
		String uid = v3.user(q), id = q.p(key);
		if (key.equals("positionid"))
			position(id);
		else
			company("companyid", id);
		boolean marked = marked(marks, uid, key, id);
		if (on && marked)
			throw new HuntServer.Fail(code, msg);
		if (on) {
			JsonObject row = HuntServer.obj("uid", uid);
			row.addProperty(key, id);
			row.addProperty("created_at", System.currentTimeMillis() / 1000);
			marks.add(row);
		}
		for (int i = marks.size() - 1; !on && i >= 0; i--)
			if (uid.equals(HuntServer.str(marks.get(i), "uid")) && id.equals(HuntServer.str(marks.get(i), key)))
				marks.remove(i);
		return new JsonObject();
	}

	private JsonElement consult(HuntServer.Req q) throws HuntServer.Fail {
		String uid = v3.user(q);
		position(q.p("positionid"));
		if (q.p("content") == null || q.p("content").isEmpty())
			throw new HuntServer.Fail(1, "请输入咨询内容");
		JsonObject consult = HuntServer.obj("uid", uid);
		for (String key : new String[] { "positionid", "position_name", "position_company_name", "content" })
			consult.addProperty(key, q.p(key));
		consult.addProperty("created_at", System.currentTimeMillis() / 1000);
		v3.consults.add(consult);
		return new JsonObject();
	}

	/** Type 1 recommends a friend (name and mobile required), type 2 the user himself (his name and mobile). */
	private JsonElement recommend(HuntServer.Req q) throws HuntServer.Fail {
		String uid = v3.user(q);
		position(q.p("positionid"));
		JsonObject row = HuntServer.obj("uid", uid);
		for (String key : new String[] { "type", "positionid", "name", "mobile", "residence", "email", "curposition", "reason" })
			row.addProperty(key, q.p(key) == null ? "" : q.p(key));
		if ("2".equals(q.p("type"))) {
			JsonObject user = s.users.get(uid);
			row.addProperty("name", HuntServer.str(user, "name"));
			row.addProperty("mobile", HuntServer.str(user, "mobile"));
		}
		if (HuntServer.str(row, "name").isEmpty() || HuntServer.str(row, "mobile").isEmpty())
			throw new HuntServer.Fail(2009, "请先完善个人信息（姓名、手机）");
		String recommendid = String.valueOf(v3.recommends.size() + 1);
		row.addProperty("recommendid", recommendid);
		row.addProperty("created_at", System.currentTimeMillis() / 1000);
		v3.recommends.add(row);
		return HuntServer.obj("recommendid", recommendid);
	}

	/** A hunter recommends a resume of his talent pool for a position, with a reason. */
	private JsonElement hRecommend(HuntServer.Req q) throws HuntServer.Fail {
		String uid = v3.user(q);
		position(q.p("positionid"));
		JsonObject row = HuntServer.obj("uid", uid);
		row.addProperty("type", "3");
		row.addProperty("positionid", q.p("positionid"));
		row.addProperty("resumeid", q.p("resumeid"));
		row.addProperty("reason", q.p("reason"));
		row.addProperty("recommendid", String.valueOf(v3.recommends.size() + 1));
		row.addProperty("created_at", System.currentTimeMillis() / 1000);
		v3.recommends.add(row);
		return new JsonObject();
	}

	private JsonElement companyInfo(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject info = company("companyid", q.p("companyid")).deepCopy();
		info.addProperty("followed", marked(v3.follows, q.p("uid"), "companyid", q.p("companyid")) ? 1 : 0);
		return info;
	}

	private JsonElement companyJobs(HuntServer.Req q) throws HuntServer.Fail {
		String name = HuntServer.str(company("companyid", q.p("companyid")), "companyname");
		JsonArray jobs = new JsonArray();
		for (JsonObject p : v3.positions)
			if (name.equals(HuntServer.str(p, "companyname")))
				jobs.add(p);
		return jobs;
	}

	/** Positions matching every filter that is set (0 or empty: any), a page of them. */
	private JsonElement search(HuntServer.Req q) throws HuntServer.Fail {
		String key = q.p("key") == null ? "" : q.p("key").trim().toLowerCase();
		String city = q.i("cityid", 0) == 0 ? null : name("city", "cityid", q.p("cityid"), "cityname");
		JsonObject salary = q.i("salaryid", 0) == 0 ? null : entry("salary", "salaryid", q.p("salaryid"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : v3.positions) {
			JsonObject detail = detail(p);
			String text = (HuntServer.str(p, "name") + " " + HuntServer.str(p, "companyname")).toLowerCase();
			if (!text.contains(key) || city != null && !city.equals(HuntServer.str(p, "cityname"))
					|| !is(q, "industryid", company("companyname", HuntServer.str(p, "companyname")), "industryid")
					|| !is(q, "positionid", detail, "functionid") || !is(q, "workyearid", detail, "workyearid")
					|| !is(q, "eduid", detail, "eduid") || salary != null && !overlaps(p, salary))
				continue;
			list.add(p);
		}
		return HuntServer.page(list, q.i("page", 1), q.i("count", 10));
	}

	/** The filter is not set (0) or the item's field has its value. */
	private static boolean is(HuntServer.Req q, String param, JsonObject item, String field) {
		return q.i(param, 0) == 0 || q.p(param).equals(HuntServer.str(item, field));
	}

	/** The position's monthly salary ("25-35K") meets the range (salary_max 0: no upper bound). */
	private static boolean overlaps(JsonObject position, JsonObject range) {
		String[] k = HuntServer.str(position, "salary").replace("K", "").split("-");
		int min = Integer.parseInt(k[0]) * 1000, max = Integer.parseInt(k[1]) * 1000;
		int from = Integer.parseInt(HuntServer.str(range, "salary_min")), to = Integer.parseInt(HuntServer.str(range, "salary_max"));
		return max > from && (to == 0 || min < to);
	}

	private JsonObject entry(String list, String key, String id) throws HuntServer.Fail {
		for (JsonElement e : s.publicData.getAsJsonArray(list))
			if (id.equals(HuntServer.str(e.getAsJsonObject(), key)))
				return e.getAsJsonObject();
		throw new HuntServer.Fail(1, "筛选条件无效");
	}

	private String name(String list, String key, String id, String field) throws HuntServer.Fail {
		return HuntServer.str(entry(list, key, id), field);
	}

	/** The dictionaries in this version's shape (every list; the caller reads the ones it asked for). */
	private JsonElement publicData(HuntServer.Req q) {
		JsonObject data = new JsonObject();
		data.add("city", rename("city", "cityid", "cityid", "cityname", "cityname"));
		data.add("rr_city", rename("city", "cityid", "cityid", "cityname", "cityname"));
		data.add("industry", rename("industry", "industryid", "industryid", "industryname", "industryname"));
		data.add("rr_industry", rename("industry", "industryid", "industryid", "industryname", "industryname"));
		data.add("salaryrange", rename("salary", "salaryid", "salaryid", "salaryname", "salaryname"));
		data.add("workyear", rename("workyear", "workyearid", "workyearid", "workyearname", "levelname"));
		data.add("educationlevel", rename("educational", "educationalid", "levelid", "educationalname", "levelname"));
		return data;
	}

	private JsonArray rename(String list, String id, String toId, String name, String toName) {
		JsonArray array = new JsonArray();
		for (JsonElement e : s.publicData.getAsJsonArray(list)) {
			JsonObject item = HuntServer.obj(toId, HuntServer.str(e.getAsJsonObject(), id));
			item.addProperty(toName, HuntServer.str(e.getAsJsonObject(), name));
			array.add(item);
		}
		return array;
	}
}
