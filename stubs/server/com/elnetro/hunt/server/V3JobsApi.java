/*
 * Routes of the backend replacement for the other version's jobs (part 3): position and company details, favourites,
 * follows, consults, recommendations, the company's positions and the search with its filters.
 * Companies and the positions' details come from a data file (v3-jobs.json); the positions themselves are V3Api's.
 * It also stands in for the CC video service the video interview uploads to (validation, range check, chunks, playback).
 */
package com.elnetro.hunt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
		HuntServer.Route accountData = s.open.get(API + "public_data"); // V3AccountApi's: city, industry, positions, education
		s.open.put(API + "public_data", q -> api.publicData(q, accountData));
		s.open.put(API + "vidow_interview_upload", api::videoInterview);
		// the CC video service (spark.bokecc.com, its upload servers and video.example): plain answers
		s.raw.put("/api/", api::ccApi);
		s.raw.put("/cc/", api::ccUpload);
		s.raw.put("/file/", api::ccFile);
	}

	/** The video service's accounts (user id → API key) and videos (id → fields, the bytes received so far) */
	private final Map<String, String> ccKeys = Collections.singletonMap("YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
	private final Map<String, JsonObject> videos = new HashMap<String, JsonObject>();
	private final Map<String, ByteArrayOutputStream> videoBytes = new HashMap<String, ByteArrayOutputStream>();

	/** The service's clock, and the validation of an upload: a signed query (sorted fields, time, MD5 with the key). */
	private byte[] ccApi(String path, HuntServer.Req q, byte[] body) {
		long now = System.currentTimeMillis() / 1000;
		if (path.equals("/api/system/localtime"))
			return utf8(HuntServer.obj("system", HuntServer.obj("time", now)).toString());
		if (!path.equals("/api/uploadvalidate"))
			return null;
		String key = ccKeys.get(q.p("userid"));
		StringBuilder query = new StringBuilder();
		for (String name : new String[] { "description", "tag", "title", "userid" })
			query.append(name).append('=').append(encode(q.p(name))).append('&');
		query.append("time=").append(q.p("time"));
		if (key == null || !md5(utf8(query + "&salt=" + key)).equals(q.p("hash")))
			return xml("<error>INVALID_REQUEST</error>");
		if (Math.abs(now - Long.parseLong(q.p("time"))) > 300)
			return xml("<error>REQUEST_EXPIRED</error>");
		String videoid = Long.toHexString(s.random.nextLong()).toUpperCase();
		JsonObject video = HuntServer.obj("videoid", videoid);
		for (String name : new String[] { "userid", "title", "filename", "filesize" })
			video.addProperty(name, q.p(name));
		video.addProperty("createtime", now);
		videos.put(videoid, video);
		videoBytes.put(videoid, new ByteArrayOutputStream());
		return xml("<videoid>" + videoid + "</videoid><createtime>" + now + "</createtime><servicetype>1</servicetype>"
				+ "<priority>1</priority><encodetype>1</encodetype><server>" + s.url() + "/cc/</server>");
	}

	/** The range check (the bytes held of a validated video) and the chunks, each appended at the range it names. */
	private byte[] ccUpload(String path, HuntServer.Req q, byte[] body) {
		JsonObject video = videos.get(q.p("ccvid"));
		if (video == null || !q.p("filesize").equals(HuntServer.str(video, "filesize")))
			return utf8(String.valueOf(-3));
		ByteArrayOutputStream held = videoBytes.get(q.p("ccvid"));
		if (path.equals("/cc/servlet/checkupload")) {
			if (!q.p("uid").equals(HuntServer.str(video, "userid")))
				return utf8(String.valueOf(-3));
			video.addProperty("md5", q.p("md5"));
		} else if (path.equals("/cc/servlet/resumereceive")) {
			if (Long.parseLong(q.p("range")) == held.size() && held.size() + body.length <= Long.parseLong(q.p("filesize")))
				held.write(body, 0, body.length);
			if (held.size() == Long.parseLong(q.p("filesize")) && !md5(held.toByteArray()).equals(HuntServer.str(video, "md5")))
				return utf8(String.valueOf(-1));
		} else {
			return null;
		}
		return utf8(String.valueOf(held.size()));
	}

	/** Playback: a fully received video at /file/<userid>/<videoid>.mp4. */
	private byte[] ccFile(String path, HuntServer.Req q, byte[] body) {
		String[] parts = path.split("/");
		JsonObject video = parts.length == 4 ? videos.get(parts[3].replace(".mp4", "")) : null;
		if (video == null || !parts[2].equals(HuntServer.str(video, "userid"))
				|| videoBytes.get(HuntServer.str(video, "videoid")).size() != Long.parseLong(HuntServer.str(video, "filesize")))
			return null;
		return videoBytes.get(HuntServer.str(video, "videoid")).toByteArray();
	}

	/** Ties an uploaded video to the user's own recommendation (his self-recommendation for a position). */
	private JsonElement videoInterview(HuntServer.Req q) throws HuntServer.Fail {
		String uid = v3.user(q);
		JsonObject video = videos.get(q.p("cc_videoid"));
		if (video == null || ccFile("/file/" + HuntServer.str(video, "userid") + "/" + q.p("cc_videoid") + ".mp4", q, null) == null)
			throw new HuntServer.Fail(1, "视频不存在");
		for (JsonObject recommend : v3.recommends)
			if (uid.equals(HuntServer.str(recommend, "uid")) && q.p("recommendid").equals(HuntServer.str(recommend, "recommendid"))) {
				JsonObject interview = HuntServer.obj("cc_videoid", q.p("cc_videoid"));
				for (String name : new String[] { "width", "height", "duration" })
					interview.addProperty(name, q.p(name));
				interview.addProperty("created_at", System.currentTimeMillis() / 1000);
				interview.addProperty("imageurl", "");
				interview.addProperty("status", "待审核");
				recommend.add("video", interview);
				return new JsonObject();
			}
		throw new HuntServer.Fail(1, "推荐记录不存在");
	}

	private static byte[] xml(String fields) {
		return utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + fields + "</response>");
	}

	private static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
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
			throw "2".equals(q.p("type")) ? new HuntServer.Fail(2009, "请先完善个人信息（姓名、手机）")
					: new HuntServer.Fail(1, "被推荐人姓名和手机不能为空");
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

	/** The search's dictionaries added to V3AccountApi's (types 2 rr_city, 4 rr_industry, 9 salaryrange, 12 workyear; 不限 first). */
	private JsonElement publicData(HuntServer.Req q, HuntServer.Route accountData) throws HuntServer.Fail {
		JsonObject data = accountData.answer(q).getAsJsonObject();
		for (String type : q.p("type").split(",")) {
			if (type.equals("2"))
				data.add("rr_city", rename("city", "cityid", "cityid", "cityname", "cityname"));
			else if (type.equals("4"))
				data.add("rr_industry", rename("industry", "industryid", "industryid", "industryname", "industryname"));
			else if (type.equals("9"))
				data.add("salaryrange", rename("salary", "salaryid", "salaryid", "salaryname", "salaryname"));
			else if (type.equals("12"))
				data.add("workyear", rename("workyear", "workyearid", "workyearid", "workyearname", "levelname"));
		}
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
