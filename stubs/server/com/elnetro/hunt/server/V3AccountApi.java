/*
 * Routes of the backend replacement for the other version's account requests (ui.acount, part 2): codes, register,
 * password reset and change, binding mobile and e-mail, basic info, the pickers' dictionaries and the rule pages.
 * The accounts are HuntServer's users; a request "by auth" carries uid and password (V3Api.user). A mail that the
 * server would send is printed on its console (the mail gateway is a stand-in) and kept for tests (lastMail).
 */
package com.elnetro.hunt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class V3AccountApi {

	private static final String API = "/v3/";
	/** user_update_url: the fields that UpdateUserInfoAsyncTask sends, stored as given (e-mail and mobile change only by binding) */
	private static final String[] INFO_FIELDS = { "name", "gender", "company", "industryid", "industryname", "cityid",
			"cityname", "positionid", "positionname", "eduid", "eduname", "workyear", "workmonth", "birthyear",
			"birthmonth", "birthday" };

	private final HuntServer s;
	/** mail link token → {uid, email}: e-mail verification or password reset */
	private final Map<String, String[]> links = new HashMap<String, String[]>();
	/** e-mail address → the last mail sent there */
	private final Map<String, String> mails = new HashMap<String, String>();

	private V3AccountApi(HuntServer s) {
		this.s = s;
	}

	static void install(HuntServer s) {
		V3AccountApi api = new V3AccountApi(s);
		s.v3account = api;
		// 短信验证码、验证、用验证码重设密码：与 /v0/user 的同一套（type 1 注册，2 绑定，3 找回密码）
		s.open.put(API + "get_verifycode", s.open.get("/v0/user/send_code"));
		s.open.put(API + "verify_activation_code", s.open.get("/v0/user/verify_code"));
		s.open.put(API + "reset_password", s.open.get("/v0/user/reset_password"));
		s.open.put(API + "register", api::register);
		s.open.put(API + "user_update_url", api::update);
		s.open.put(API + "change_password", api::changePassword);
		s.open.put(API + "bind_mobile", api::bindMobile);
		s.open.put(API + "bind_email", api::bindEmail);
		s.open.put(API + "verify_email", api::verifyEmail);
		s.open.put(API + "reset_email_password", api::resetEmailPassword);
		s.open.put(API + "public_data", api::publicData);
		s.open.put(API + "reward_rule", api::rewardRule);
	}

	/** The last mail the server sent to this address, or null. */
	public String lastMail(String email) {
		synchronized (s) {
			return mails.get(email);
		}
	}

	private JsonElement register(HuntServer.Req q) throws HuntServer.Fail {
		String mobile = s.secrets.get(q.p("secret_code"));
		if (mobile == null || !mobile.equals(q.p("mobile")))
			throw new HuntServer.Fail(1003, "请先验证手机号");
		if (s.userByMobile(mobile) != null)
			throw new HuntServer.Fail(1001, "该手机号已注册");
		s.secrets.remove(q.p("secret_code"));
		JsonObject user = s.users.get(s.createUser(q.form, q.p("password"), false));
		for (String key : new String[] { "cityid", "industryid", "industryname", "positionid" })
			user.addProperty(key, q.p(key));
		user.addProperty("email_binded", 0);
		if (q.p("openuid") != null && !q.p("openuid").isEmpty())
			user.addProperty("openuid_" + q.p("channel"), q.p("openuid"));
		return HuntServer.obj("user", V3Api.userInfo(user));
	}

	private JsonElement update(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject user = s.users.get(s.v3.user(q));
		for (String key : INFO_FIELDS)
			if (q.p(key) != null)
				user.addProperty(key, q.p(key));
		return HuntServer.obj("user", V3Api.userInfo(user));
	}

	private JsonElement changePassword(HuntServer.Req q) throws HuntServer.Fail {
		String uid = s.v3.user(q);
		if (!s.passwords.get(uid).equals(q.p("old_password")))
			throw new HuntServer.Fail(1006, "原密码错误");
		s.passwords.put(uid, newPassword(q.p("new_password")));
		return new JsonObject();
	}

	/** 换绑手机：code 是发到新手机号的短信验证码 */
	private JsonElement bindMobile(HuntServer.Req q) throws HuntServer.Fail {
		String uid = s.v3.user(q);
		String mobile = q.p("mobile");
		String owner = s.userByMobile(mobile);
		if (owner != null && !owner.equals(uid))
			throw new HuntServer.Fail(1001, "该手机号已注册");
		if (q.p("code") == null || !q.p("code").equals(s.codes.get(mobile)))
			throw new HuntServer.Fail(1002, "验证码错误");
		s.codes.remove(mobile);
		s.users.get(uid).addProperty("mobile", mobile);
		return new JsonObject();
	}

	/** type 1：登录用户绑定邮箱，发验证邮件；type 2：找回密码，发重设密码的邮件 */
	private JsonElement bindEmail(HuntServer.Req q) throws HuntServer.Fail {
		String email = q.p("email");
		String token = s.token();
		String mail;
		if ("1".equals(q.p("type"))) {
			String uid = s.v3.user(q);
			for (JsonObject user : s.users.values())
				if (email.equals(HuntServer.str(user, "email")) && user.has("email_binded")
						&& user.get("email_binded").getAsInt() == 1 && !uid.equals(HuntServer.str(user, "user_id")))
					throw new HuntServer.Fail(1009, "该邮箱已被绑定");
			links.put(token, new String[] { uid, email });
			mail = "请点击链接验证邮箱：" + s.url() + API + "verify_email?token=" + token;
		} else {
			String uid = null;
			for (JsonObject user : s.users.values())
				if (email.equals(HuntServer.str(user, "email")))
					uid = HuntServer.str(user, "user_id");
			if (uid == null)
				throw new HuntServer.Fail(1004, "该邮箱未注册");
			links.put(token, new String[] { uid, email });
			mail = "请点击链接设置新密码：" + s.url() + API + "reset_email_password?token=" + token;
		}
		mails.put(email, mail);
		System.out.println("[MAIL] " + email + " " + mail);
		return new JsonObject();
	}

	/** 验证邮件中的链接：邮箱绑定到该用户 */
	private JsonElement verifyEmail(HuntServer.Req q) throws HuntServer.Fail {
		String[] link = links.remove(q.p("token"));
		if (link == null)
			throw new HuntServer.Fail(1010, "链接已失效");
		JsonObject user = s.users.get(link[0]);
		user.addProperty("email", link[1]);
		user.addProperty("email_binded", 1);
		return new JsonObject();
	}

	/** 找回密码邮件中的链接：在其网页上填写的新密码（password） */
	private JsonElement resetEmailPassword(HuntServer.Req q) throws HuntServer.Fail {
		String[] link = links.get(q.p("token"));
		if (link == null)
			throw new HuntServer.Fail(1010, "链接已失效");
		s.passwords.put(link[0], newPassword(q.p("password")));
		links.remove(q.p("token"));
		return new JsonObject();
	}

	private static String newPassword(String password) throws HuntServer.Fail {
		if (password == null || password.length() < 6)
			throw new HuntServer.Fail(1007, "密码长度不小于6");
		return password;
	}

	/**
	 * The dictionaries that PublicDataAsyncTask asks for by type (1 city, 3 industry, 5/6 the first and second
	 * position levels, 7 education, 15 the third level; 8, 10 the resume's status and arrival time), in ui.resume.data's shape, from public-data.json.
	 */
	private JsonElement publicData(HuntServer.Req q) {
		JsonObject data = new JsonObject();
		for (String type : q.p("type").split(",")) {
			if (type.equals("1")) {
				JsonArray cities = new JsonArray();
				for (JsonElement city : s.publicData.getAsJsonArray("city"))
					if (city.getAsJsonObject().has("pinyin_first")) // 不限 is no place to live in
						cities.add(city);
				data.add("city", cities);
			} else if (type.equals("3")) {
				JsonArray industries = new JsonArray();
				for (JsonElement e : s.publicData.getAsJsonArray("industry"))
					if (e.getAsJsonObject().get("industryid").getAsInt() != 0) {
						JsonObject industry = HuntServer.obj("industryid", HuntServer.str(e.getAsJsonObject(), "industryid"));
						industry.addProperty("industryname", HuntServer.str(e.getAsJsonObject(), "industryname"));
						industries.add(industry);
					}
				data.add("industry", industries);
			} else if (type.equals("5") || type.equals("6") || type.equals("15")) {
				String key = "positionlevel" + (type.equals("15") ? 3 : Integer.parseInt(type) - 4);
				data.add(key, s.publicData.get(key));
			} else if (type.equals("7")) {
				JsonArray levels = new JsonArray();
				for (JsonElement e : s.publicData.getAsJsonArray("educational"))
					if (e.getAsJsonObject().get("educationalid").getAsInt() != 0) {
						JsonObject level = HuntServer.obj("levelid", HuntServer.str(e.getAsJsonObject(), "educationalid"));
						level.addProperty("levelname", HuntServer.str(e.getAsJsonObject(), "educationalname"));
						levels.add(level);
					}
				data.add("educationlevel", levels);
			} else if (type.equals("8") || type.equals("10")) { // 求职状态、到岗时间（简历）
				String key = type.equals("8") ? "currentstatus" : "arrivedinrange";
				data.add(key, s.publicData.get(key));
			}
		}
		return data;
	}

	/** 规则页：type 1 服务协议 */
	private JsonElement rewardRule(HuntServer.Req q) throws HuntServer.Fail {
		if (!"1".equals(q.p("type")))
			throw new HuntServer.Fail(1, "没有该页面");
		JsonObject page = HuntServer.obj("title", "服务协议");
		page.addProperty("content", "注册即表示您同意本服务协议。");
		return page;
	}
}
