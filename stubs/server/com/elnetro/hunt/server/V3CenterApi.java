/*
 * Routes of the backend replacement for the other version's personal centre (part 4): the centre's card and avatar,
 * the records of what the user did with jobs (V3Api's favourites, follows and recommendations, which V3JobsApi keeps),
 * the platform hunter's application and details, the three kinds of messages, and the reward account (balance,
 * bank card, withdrawals). The reward balance is the backend's own account, kept here for real. What the staff or a
 * company does has no screen in the app, so tests call it: reward (a reward paid), systemNews, userNews, replyConsult.
 * The bank dictionaries come from a data file (bank-data.json).
 */
package com.elnetro.hunt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V3CenterApi {

	private static final String API = "/v3/";
	/** 消息类型（MyMsgType）：1 系统通知，2 咨询回复，3 消息动态 */
	private static final int SYSTEM = 1, REPLY = 2, USER = 3;
	/** the id that notification_overview is given for each type, by type */
	private static final String[] LAST_ID = { null, "system_news_id", "reply_id", "user_news_id" };

	private final HuntServer s;
	private final JsonObject banks = JsonParser.parseReader(new InputStreamReader(
			HuntServer.class.getResourceAsStream("bank-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
	/** messages, oldest first: msgid, type, uid (the receiver; "" for system news), title, content, created_at… */
	private final List<JsonObject> news = new ArrayList<JsonObject>();
	/** uid → the reward account: balance, income, credit (decimal strings), account (the bank card or absent) */
	private final Map<String, JsonObject> rewards = new HashMap<String, JsonObject>();
	/** uid → withdrawals, newest first (MyRewardRecord) */
	private final Map<String, List<JsonObject>> withdraws = new HashMap<String, List<JsonObject>>();

	private V3CenterApi(HuntServer s) {
		this.s = s;
	}

	static void install(HuntServer s) {
		V3CenterApi api = new V3CenterApi(s);
		s.v3center = api;
		s.open.put(API + "get_personal_info", api::personalInfo);
		s.open.put(API + "update_personal_info_avatar", api::avatar);
		s.open.put(API + "my_favorite", api::favorites);
		s.open.put(API + "my_followed", api::followed);
		s.open.put(API + "my_recommend", api::recommends);
		s.open.put(API + "h_detail", api::hDetail);
		s.open.put(API + "h_apply", q -> api.hSave(q, true));
		s.open.put(API + "h_update", q -> api.hSave(q, false));
		s.open.put(API + "notification_overview", api::overview);
		s.open.put(API + "notification_system_news", q -> api.newsList(q, SYSTEM, ""));
		s.open.put(API + "notification_consult_reply", q -> api.newsList(q, REPLY, s.v3.user(q)));
		s.open.put(API + "notification_user_news", q -> api.newsList(q, USER, s.v3.user(q)));
		s.open.put(API + "auth_password", api::authPassword);
		s.open.put(API + "accountinfo", api::accountInfo);
		s.open.put(API + "get_account", api::getAccount);
		s.open.put(API + "create_card", q -> api.saveCard(q, true));
		s.open.put(API + "update_card", q -> api.saveCard(q, false));
		s.open.put(API + "applydraw", api::applyDraw);
		s.open.put(API + "getwithdraws", q -> api.list(api.withdraws, s.v3.user(q)));
		s.open.put(API + "bank_brand", q -> api.banks.get("brand"));
		s.open.put(API + "bank_province", q -> api.banks.get("province"));
		s.open.put(API + "bank_city", q -> api.select("city", null, "province_id", q.p("province_id")));
		s.open.put(API + "bank_branch", q -> api.select("branch", q.p("key"), "brand_id", q.p("brand_id"), "city_id", q.p("city_id")));
	}

	// ---- 个人中心 ----

	/** The card and the three counts: recommendations, favourites and followed companies. */
	private JsonElement personalInfo(HuntServer.Req q) throws HuntServer.Fail {
		String uid = s.v3.user(q);
		JsonObject data = HuntServer.obj("user", V3Api.userInfo(s.users.get(uid)));
		data.addProperty("recommend_count", HuntServer.count(s.v3.recommends, "uid", uid));
		data.addProperty("favorite_count", HuntServer.count(s.v3.favorites, "uid", uid));
		data.addProperty("followed_count", HuntServer.count(s.v3.follows, "uid", uid));
		return data;
	}

	/** The picture (file part userfile) is stored and served back under /files/. */
	private JsonElement avatar(HuntServer.Req q) throws HuntServer.Fail {
		String uid = s.v3.user(q);
		byte[] file = q.files.get("userfile");
		if (file == null || file.length == 0)
			throw new HuntServer.Fail(3009, "请选择头像");
		String key = "avatar/" + uid + "/" + s.token() + ".jpg";
		s.files.put(key, file);
		s.users.get(uid).addProperty("avatar", s.url() + "/files/" + key);
		return HuntServer.obj("avatarurl", s.url() + "/files/" + key);
	}

	// ---- 记录：第三部分的收藏、关注和推荐（V3Api 的 favorites、follows、recommends），新的在前 ----

	/** The user's rows of a list, newest first. */
	private List<JsonObject> mine(List<JsonObject> marks, HuntServer.Req q) throws HuntServer.Fail {
		String uid = s.v3.user(q);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = marks.size() - 1; i >= 0; i--)
			if (uid.equals(HuntServer.str(marks.get(i), "uid")))
				list.add(marks.get(i));
		return list;
	}

	/** What a route of V3JobsApi answers for one field (get_position_info, get_company_info). */
	private JsonObject answer(String route, String key, String value) throws HuntServer.Fail {
		HuntServer.Req q = new HuntServer.Req();
		q.form.put(key, value);
		return s.open.get(API + route).answer(q).getAsJsonObject();
	}

	/** The position's details, or only its id, marked out of date, when it is no longer offered. */
	private JsonObject position(String positionid) {
		try {
			JsonObject p = answer("get_position_info", "positionid", positionid);
			p.addProperty("outofdate", 0);
			return p;
		} catch (HuntServer.Fail gone) {
			JsonObject p = HuntServer.obj("positionid", positionid);
			p.addProperty("outofdate", 1);
			return p;
		}
	}

	private JsonElement favorites(HuntServer.Req q) throws HuntServer.Fail {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject mark : mine(s.v3.favorites, q))
			list.add(position(HuntServer.str(mark, "positionid")));
		return HuntServer.page(list, q.i("page", 1), q.i("count", 10));
	}

	private JsonElement followed(HuntServer.Req q) throws HuntServer.Fail {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject mark : mine(s.v3.follows, q))
			list.add(answer("get_company_info", "companyid", HuntServer.str(mark, "companyid")));
		return HuntServer.page(list, q.i("page", 1), q.i("count", 10));
	}

	/** The recommendations (type 1 a friend, 2 the user himself, 3 a resume of the talent pool), as RecommendJobData. */
	private JsonElement recommends(HuntServer.Req q) throws HuntServer.Fail {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject row : mine(s.v3.recommends, q)) {
			JsonObject data = position(HuntServer.str(row, "positionid"));
			if (data.get("outofdate").getAsInt() == 0)
				data.addProperty("logo", HuntServer.str(answer("get_company_info", "companyid", HuntServer.str(data, "companyid")), "logo"));
			data.addProperty("recommendid", HuntServer.str(row, "recommendid"));
			data.addProperty("recommendtype", "2".equals(HuntServer.str(row, "type")) ? "self" : "recommend");
			data.addProperty("targetname", HuntServer.str(row, "name"));
			data.addProperty("targetmobile", HuntServer.str(row, "mobile"));
			data.addProperty("targetemail", HuntServer.str(row, "email"));
			data.addProperty("targetreason", HuntServer.str(row, "reason"));
			data.addProperty("recommenddate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(row.get("created_at").getAsLong() * 1000)));
			// 进展：0 申请，1 审核，2 面试，3 录用，4 入职（由招聘方推进）
			data.addProperty("stage_index", row.has("stage_index") ? row.get("stage_index").getAsInt() : 0);
			data.addProperty("readable_status", row.has("readable_status") ? HuntServer.str(row, "readable_status") : "待审核");
			if (row.has("video"))
				data.add("video", row.get("video"));
			list.add(data);
		}
		return HuntServer.page(list, q.i("page", 1), q.i("count", 10));
	}

	// ---- 平台猎头 ----

	private JsonElement hDetail(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject user = s.users.get(s.v3.user(q));
		if (!user.has("platform_h"))
			throw new HuntServer.Fail(2011, "您还不是平台猎头");
		return user.get("platform_h");
	}

	/** h_apply makes the user a platform hunter; h_update changes a hunter's industries and positions. */
	private JsonElement hSave(HuntServer.Req q, boolean apply) throws HuntServer.Fail {
		JsonObject user = s.users.get(s.v3.user(q));
		if (apply && user.has("platform_h"))
			throw new HuntServer.Fail(2012, "您已是平台猎头");
		if (!apply && !user.has("platform_h"))
			throw new HuntServer.Fail(2011, "您还不是平台猎头");
		String ids = q.p("expert_industry_ids");
		if (ids == null || ids.isEmpty() || q.p("expert_position_id1") == null)
			throw new HuntServer.Fail(2013, "请选择擅长行业和职位");
		JsonObject h = HuntServer.obj("name", HuntServer.str(user, "name"));
		StringBuilder names = new StringBuilder();
		for (String id : ids.split(","))
			names.append(names.length() > 0 ? "," : "").append(name("industry", "industryid", id, "industryname"));
		h.addProperty("expert_industry_ids", ids);
		h.addProperty("expert_industry_names", names.toString());
		for (int i = 1; i <= 3; i++) {
			String id = q.p("expert_position_id" + i);
			if (id != null && !id.isEmpty()) {
				h.addProperty("expert_position_id" + i, Integer.parseInt(id));
				h.addProperty("expert_position_name" + i, name("positionlevel2", "positionid", id, "positionname"));
			}
		}
		user.add("platform_h", h);
		user.addProperty("is_hunter", 1);
		return new JsonObject();
	}

	/** The name of a public dictionary's entry. */
	private String name(String dictionary, String idKey, String id, String nameKey) throws HuntServer.Fail {
		for (JsonElement e : s.publicData.getAsJsonArray(dictionary))
			if (id.equals(HuntServer.str(e.getAsJsonObject(), idKey)))
				return HuntServer.str(e.getAsJsonObject(), nameKey);
		throw new HuntServer.Fail(1, "没有该选项");
	}

	// ---- 消息 ----

	/** A system notice, as the staff would post it; every user sees it. */
	public void systemNews(String title, String content) {
		synchronized (s) {
			add(SYSTEM, "", title, content);
		}
	}

	/** News for the user of this mobile (消息动态). */
	public void userNews(String mobile, String title, String content) {
		synchronized (s) {
			add(USER, s.userByMobile(mobile), title, content);
		}
	}

	/** The user of this mobile as the store holds it. */
	public String user(String mobile) {
		synchronized (s) {
			return s.users.get(s.userByMobile(mobile)).toString();
		}
	}

	/** The company's answer to the user's (newest) consult about the position: a consult reply for the user. */
	public void replyConsult(String mobile, String positionid, String answer) {
		synchronized (s) {
			String uid = s.userByMobile(mobile);
			JsonObject consult = null;
			for (JsonObject c : s.v3.consults)
				if (uid.equals(HuntServer.str(c, "uid")) && positionid.equals(HuntServer.str(c, "positionid")))
					consult = c;
			JsonObject reply = add(REPLY, uid, "咨询回复", answer);
			reply.addProperty("question", HuntServer.str(consult, "content"));
			reply.addProperty("position_name", HuntServer.str(consult, "position_name"));
			reply.addProperty("position_company_name", HuntServer.str(consult, "position_company_name"));
		}
	}

	private JsonObject add(int type, String uid, String title, String content) {
		JsonObject msg = HuntServer.obj("msgid", s.nextId++);
		msg.addProperty("type", type);
		msg.addProperty("uid", uid);
		msg.addProperty("title", title);
		msg.addProperty("content", content);
		msg.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		news.add(msg);
		return msg;
	}

	/**
	 * For each kind the user may read (logged out: system news only) that has messages newer than the id given for
	 * it: the newest, with the number of new ones, unread.
	 */
	private JsonElement overview(HuntServer.Req q) throws HuntServer.Fail {
		String uid = q.p("uid") == null ? null : s.v3.user(q);
		JsonArray data = new JsonArray();
		for (int type = SYSTEM; type <= USER; type++) {
			if (type != SYSTEM && uid == null)
				continue;
			int last = q.i(LAST_ID[type], 0), count = 0;
			JsonObject newest = null;
			for (JsonObject msg : news)
				if (msg.get("type").getAsInt() == type && msg.get("msgid").getAsInt() > last
						&& HuntServer.str(msg, "uid").equals(type == SYSTEM ? "" : uid)) {
					newest = msg;
					count++;
				}
			if (newest != null) {
				JsonObject abstractMsg = HuntServer.obj("msgid", newest.get("msgid").getAsInt());
				abstractMsg.addProperty("type", type);
				abstractMsg.addProperty("title", HuntServer.str(newest, "title"));
				abstractMsg.addProperty("description", HuntServer.str(newest, "content"));
				abstractMsg.addProperty("count", count);
				abstractMsg.addProperty("isread", 0);
				data.add(abstractMsg);
			}
		}
		return data;
	}

	/** One kind's messages for this receiver, newest first, by page. */
	private JsonElement newsList(HuntServer.Req q, int type, String uid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = news.size() - 1; i >= 0; i--)
			if (news.get(i).get("type").getAsInt() == type && HuntServer.str(news.get(i), "uid").equals(uid))
				list.add(news.get(i));
		return HuntServer.page(list, q.i("page", 1), q.i("count", 10));
	}

	// ---- 我的奖金 ----

	/** A reward paid to the user of this mobile (a recommendation that succeeded): income and balance grow by the amount. */
	public void reward(String mobile, String amount) {
		synchronized (s) {
			JsonObject account = account(s.userByMobile(mobile));
			account.addProperty("income", new BigDecimal(account.get("income").getAsString()).add(new BigDecimal(amount)).toPlainString());
			account.addProperty("balance", new BigDecimal(account.get("balance").getAsString()).add(new BigDecimal(amount)).toPlainString());
		}
	}

	/** The balance of the user of this mobile. */
	public String balance(String mobile) {
		synchronized (s) {
			return account(s.userByMobile(mobile)).get("balance").getAsString();
		}
	}

	private JsonObject account(String uid) {
		JsonObject account = rewards.get(uid);
		if (account == null) {
			account = HuntServer.obj("balance", "0.00");
			account.addProperty("income", "0.00");
			account.addProperty("credit", "0");
			rewards.put(uid, account);
		}
		return account;
	}

	private JsonElement authPassword(HuntServer.Req q) throws HuntServer.Fail {
		String uid = s.v3.user(q);
		if (!s.passwords.get(uid).equals(q.p("auth_password")))
			throw new HuntServer.Fail(1006, "密码错误");
		return new JsonObject();
	}

	private JsonElement accountInfo(HuntServer.Req q) throws HuntServer.Fail {
		return account(s.v3.user(q));
	}

	private JsonElement getAccount(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject card = account(s.v3.user(q)).getAsJsonObject("account");
		if (card == null || !HuntServer.str(card, "account_id").equals(q.p("account_id")))
			throw new HuntServer.Fail(3001, "银行卡不存在");
		return card;
	}

	/** The bank card that withdrawals go to: the branch names its bank, province and city. */
	private JsonElement saveCard(HuntServer.Req q, boolean create) throws HuntServer.Fail {
		JsonObject account = account(s.v3.user(q));
		JsonObject card = account.getAsJsonObject("account");
		if (!create && (card == null || !HuntServer.str(card, "account_id").equals(q.p("account_id"))))
			throw new HuntServer.Fail(3001, "银行卡不存在");
		if (create && card != null)
			throw new HuntServer.Fail(3002, "已设置银行卡");
		String number = q.p("account_number") == null ? "" : q.p("account_number").replace(" ", "");
		if (!number.matches("\\d{16,19}"))
			throw new HuntServer.Fail(3003, "银行卡号错误");
		JsonObject branch = find("branch", "branch_id", q.p("bank_branch_id"));
		if (branch == null)
			throw new HuntServer.Fail(3004, "请选择开户支行");
		JsonObject city = find("city", "city_id", HuntServer.str(branch, "city_id"));
		card = HuntServer.obj("account_id", create ? String.valueOf(s.nextId++) : q.p("account_id"));
		card.addProperty("account_number", number);
		card.addProperty("account_name", q.p("account_name"));
		card.addProperty("account_mobile", q.p("account_mobile"));
		card.addProperty("account_created_at", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		card.addProperty("bank_branch_id", branch.get("branch_id").getAsInt());
		card.addProperty("bank_branch_name", HuntServer.str(branch, "branch_name"));
		card.addProperty("bank_city_id", city.get("city_id").getAsInt());
		card.addProperty("bank_city_name", HuntServer.str(city, "city_name"));
		JsonObject province = find("province", "province_id", HuntServer.str(city, "province_id"));
		card.addProperty("bank_province_id", province.get("province_id").getAsInt());
		card.addProperty("bank_province_name", HuntServer.str(province, "province_name"));
		JsonObject brand = find("brand", "brand_id", HuntServer.str(branch, "brand_id"));
		card.addProperty("bank_brand_id", brand.get("brand_id").getAsInt());
		card.addProperty("bank_brand_name", HuntServer.str(brand, "brand_name"));
		account.add("account", card);
		return new JsonObject();
	}

	/** A withdrawal to the bank card: the balance falls by the amount, and the record waits for the staff's review. */
	private JsonElement applyDraw(HuntServer.Req q) throws HuntServer.Fail {
		String uid = s.v3.user(q);
		JsonObject account = account(uid);
		BigDecimal amount;
		try {
			amount = new BigDecimal(q.p("amount"));
		} catch (RuntimeException e) {
			throw new HuntServer.Fail(3005, "提现金额错误");
		}
		BigDecimal balance = new BigDecimal(account.get("balance").getAsString());
		if (amount.compareTo(new BigDecimal(100)) < 0)
			throw new HuntServer.Fail(3006, "提现金额不能少于100元");
		if (amount.compareTo(balance) > 0)
			throw new HuntServer.Fail(3007, "余额不足");
		if (!account.has("account"))
			throw new HuntServer.Fail(3008, "请先设置提现银行卡");
		account.addProperty("balance", balance.subtract(amount).toPlainString());
		JsonObject record = HuntServer.obj("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		record.addProperty("gold", amount.toPlainString());
		record.addProperty("status", "审核中");
		if (!withdraws.containsKey(uid))
			withdraws.put(uid, new ArrayList<JsonObject>());
		withdraws.get(uid).add(0, record);
		return new JsonObject();
	}

	private JsonElement list(Map<String, List<JsonObject>> lists, String uid) {
		JsonArray array = new JsonArray();
		if (lists.containsKey(uid))
			for (JsonObject item : lists.get(uid))
				array.add(item);
		return array;
	}

	private JsonObject find(String dictionary, String idKey, String id) {
		for (JsonElement e : banks.getAsJsonArray(dictionary))
			if (HuntServer.str(e.getAsJsonObject(), idKey).equals(id))
				return e.getAsJsonObject();
		return null;
	}

	/** The entries of a bank dictionary whose fields match the given key/value pairs (no value or 0: any) and whose name holds key. */
	private JsonElement select(String dictionary, String key, String... keyValues) {
		JsonArray array = new JsonArray();
		next: for (JsonElement e : banks.getAsJsonArray(dictionary)) {
			JsonObject item = e.getAsJsonObject();
			for (int i = 0; i < keyValues.length; i += 2)
				if (keyValues[i + 1] != null && !keyValues[i + 1].equals("0")
						&& !keyValues[i + 1].equals(HuntServer.str(item, keyValues[i])))
					continue next;
			if (key == null || HuntServer.str(item, dictionary + "_name").contains(key))
				array.add(item);
		}
		return array;
	}
}
