/*
 * Routes of the backend replacement for the one version's messages: chat, rosters, requests, to-dos, devices.
 */
package com.elnetro.hunt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class MsgApi {

	// 好友申请（applies 中的 status）：0 待处理，2 已同意（互为好友），3 已忽略
	static final String PENDING = "0";
	static final String ACCEPTED = "2";
	static final String IGNORED = "3";

	static void install(HuntServer s) {
		s.authed.put("/v0/roster/apply", q -> apply(s, q));
		s.authed.put("/v0/roster/list", q -> rosterList(s, q));
		s.authed.put("/v0/roster/get_apply_list", q -> applyList(s, q));
		s.authed.put("/v0/roster/deal_apply", q -> dealApply(s, q));
		s.authed.put("/v0/msg/send", q -> send(s, q));
		s.authed.put("/v0/msg/fetch", q -> chat(s, q, true));
		s.authed.put("/v0/msg/history", q -> chat(s, q, false));
		s.authed.put("/v0/user/register_device", q -> registerDevice(s, q));
		s.authed.put("/v0/user/task/wait/list", q -> HuntServer.obj("task_list", toDos(s, q.uid)));
		s.authed.put("/v0/user/task/wait/num", q -> HuntServer.obj("task_num", toDos(s, q.uid).size()));
		s.authed.put("/v0/user/task/ignore", q -> ignore(s, q));
	}

	// ---- Chat ----

	private static JsonElement send(HuntServer s, HuntServer.Req q) throws HuntServer.Fail {
		JsonObject to = s.users.get(q.p("touid"));
		if (to == null)
			throw new HuntServer.Fail(3101, "用户不存在");
		if (q.uid.equals(q.p("touid")))
			throw new HuntServer.Fail(3102, "不能给自己发消息");
		JsonObject from = s.users.get(q.uid);
		JsonObject msg = new JsonObject();
		msg.addProperty("msgid", String.valueOf(s.nextId++));
		msg.addProperty("fromuid", q.uid);
		msg.addProperty("fromuname", HuntServer.str(from, "name"));
		msg.addProperty("touid", q.p("touid"));
		msg.addProperty("touname", HuntServer.str(to, "name"));
		msg.addProperty("avatar", HuntServer.str(from, "avatar"));
		msg.addProperty("company", HuntServer.str(from, "company"));
		msg.addProperty("position", HuntServer.str(from, "positionname"));
		String type = q.p("msg_type");
		if ("txt".equals(type)) {
			if (q.p("content") == null || q.p("content").isEmpty())
				throw new HuntServer.Fail(3103, "请输入消息内容");
			msg.addProperty("content", q.p("content"));
		} else if ("pic".equals(type)) {
			String key = q.p("qiniu_pics_key");
			if (key == null || !s.files.containsKey(key))
				throw new HuntServer.Fail(3104, "图片不存在");
			msg.addProperty("content", "[图片]");
			msg.addProperty("msg_img_view", s.url() + "/files/" + key);
		} else if ("pos".equals(type)) {
			msg.addProperty("content", "[职位]");
			msg.add("position_info", positionInfo(s, q.p("position_id")));
		} else {
			throw new HuntServer.Fail(3100, "不支持的消息类型");
		}
		msg.addProperty("msg_type", type);
		msg.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		msg.addProperty("unread", "1");
		s.msgs.add(msg);
		// 回给发送方：startid 之后的消息（含刚发的这条）
		return between(s, q.uid, q.p("touid"), q.i("startid", 0), Integer.MAX_VALUE, Integer.MAX_VALUE, true);
	}

	/** The card of a position message (lietouquan PositionInfo) from the positions store (see FindApi). */
	private static JsonObject positionInfo(HuntServer s, String id) throws HuntServer.Fail {
		for (JsonObject p : s.positions)
			if (HuntServer.str(p, "positionid").equals(id) && "0".equals(HuntServer.str(p, "is_off"))) {
				JsonObject info = HuntServer.obj("id", id);
				for (String key : new String[] { "name", "city_name", "edulevel", "workyear", "reward" })
					info.addProperty(key, HuntServer.str(p, key));
				info.addProperty("companylogo", HuntServer.str(p, "company_logo"));
				info.addProperty("salaryname", FindApi.salaryName(p));
				info.addProperty("source_type", "1".equals(HuntServer.str(p, "source_type")) ? 1 : 0);
				JsonObject publisher = s.users.get(HuntServer.str(p, "user_id"));
				if (publisher != null)
					info.add("hunter_info", publisher.get("hunter_info"));
				return info;
			}
		throw new HuntServer.Fail(3105, "职位不存在");
	}

	/**
	 * fetch: the messages of the pair after startid, oldest first, at most count (the newest count when startid
	 * is 0); history: the count messages before startid, oldest first. The user has then read what they got.
	 */
	private static JsonElement chat(HuntServer s, HuntServer.Req q, boolean newer) throws HuntServer.Fail {
		if (!s.users.containsKey(q.p("touid")))
			throw new HuntServer.Fail(3101, "用户不存在");
		int startid = q.i("startid", 0);
		int count = q.i("count", 20);
		if (newer)
			return between(s, q.uid, q.p("touid"), startid, Integer.MAX_VALUE, count, startid > 0);
		return between(s, q.uid, q.p("touid"), 0, startid == 0 ? Integer.MAX_VALUE : startid, count, false);
	}

	/** Messages between the two users with after < msgid < before, oldest first: the first or the last count. */
	private static JsonArray between(HuntServer s, String uid, String peer, int after, int before, int count,
			boolean first) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject msg : s.msgs) {
			int id = msg.get("msgid").getAsInt();
			String from = HuntServer.str(msg, "fromuid");
			String to = HuntServer.str(msg, "touid");
			if (id > after && id < before && (uid.equals(from) && peer.equals(to) || peer.equals(from) && uid.equals(to)))
				list.add(msg);
		}
		if (list.size() > count)
			list = first ? list.subList(0, count) : list.subList(list.size() - count, list.size());
		JsonArray array = new JsonArray();
		for (JsonObject msg : list) {
			if (uid.equals(HuntServer.str(msg, "touid")))
				msg.addProperty("unread", "0");
			array.add(msg);
		}
		return array;
	}

	// ---- To-dos ----

	// task_type 与 TaskWaitListActivity.onStartTask 打开的页面一一对应
	private static final String[][] TO_DOS = { {},
			{ "上传头像", "有头像的猎头更容易被找到" },
			{ "完善工作经历", "让猎友了解你的从业经历" },
			{ "添加成功案例", "展示你服务过的企业" },
			{ "导入LinkedIn", "一键导入你的LinkedIn资料" },
			{ "完善个人资料", "填写公司、职位和城市" },
			{ "发布第一条动态", "在猎头圈和猎友打个招呼" },
			{ "发布第一条吐槽", "匿名说说行业里的事" },
			{ "猎头认证", "认证后可以发动态、发职位" } };

	/** The to-dos the user's own data leaves open, less those the user ignored. */
	static JsonArray toDos(HuntServer s, String uid) {
		JsonObject user = s.users.get(uid);
		JsonObject resume = user.getAsJsonObject("resume");
		boolean[] open = { false,
				isEmpty(user, "avatar"),
				resume == null || resume.getAsJsonArray("works") == null || resume.getAsJsonArray("works").size() == 0,
				user.getAsJsonArray("enterprises") == null || user.getAsJsonArray("enterprises").size() == 0,
				isEmpty(user, "linkedin_url") && isEmpty(user, "linkedin_account"),
				isEmpty(user, "company") || isEmpty(user, "positionname") || isEmpty(user, "cityname"),
				HuntServer.count(s.feeds, "post_user_id", uid) == 0,
				HuntServer.count(s.tucaos, "user_id", uid) == 0,
				!"1".equals(HuntServer.str(user.getAsJsonObject("hunter_info"), "verify")) };
		JsonArray list = new JsonArray();
		for (int type = 1; type < open.length; type++) {
			if (!open[type] || HuntServer.count(s.tasks, "user_id", uid, "task_id", String.valueOf(type)) > 0)
				continue;
			JsonObject task = HuntServer.obj("task_id", String.valueOf(type));
			task.addProperty("task_name", TO_DOS[type][0]);
			task.addProperty("task_content", TO_DOS[type][1]);
			task.addProperty("task_logo", "");
			task.addProperty("task_type", type);
			list.add(task);
		}
		return list;
	}

	private static boolean isEmpty(JsonObject o, String key) {
		String value = HuntServer.str(o, key);
		return value == null || value.isEmpty();
	}

	private static JsonElement ignore(HuntServer s, HuntServer.Req q) throws HuntServer.Fail {
		for (JsonElement task : toDos(s, q.uid))
			if (HuntServer.str(task.getAsJsonObject(), "task_id").equals(q.p("task_id"))) {
				JsonObject ignored = HuntServer.obj("user_id", q.uid);
				ignored.addProperty("task_id", q.p("task_id"));
				s.tasks.add(ignored);
				return new JsonObject();
			}
		throw new HuntServer.Fail(3301, "任务不存在");
	}

	// ---- Push devices ----

	/** The push service's id of the user's phone, with its os, apptype, version, device and imei. */
	private static JsonElement registerDevice(HuntServer s, HuntServer.Req q) throws HuntServer.Fail {
		if (q.p("deviceid") == null || q.p("deviceid").isEmpty())
			throw new HuntServer.Fail(3201, "设备号为空");
		JsonObject device = new JsonObject();
		for (String key : new String[] { "deviceid", "os", "apptype", "version", "device", "imei" })
			device.addProperty(key, q.p(key));
		s.devices.put(q.uid, device);
		return new JsonObject();
	}

	// ---- Rosters and requests ----

	/** The request between two users in either direction that is pending or accepted, or null. */
	static JsonObject applyBetween(HuntServer s, String a, String b) {
		for (JsonObject apply : s.applies)
			if (!IGNORED.equals(HuntServer.str(apply, "status"))
					&& (a.equals(HuntServer.str(apply, "uid")) && b.equals(HuntServer.str(apply, "to_uid"))
							|| b.equals(HuntServer.str(apply, "uid")) && a.equals(HuntServer.str(apply, "to_uid"))))
				return apply;
		return null;
	}

	/** The user ids in this user's roster, oldest friend first. */
	static List<String> roster(HuntServer s, String uid) {
		List<String> friends = new ArrayList<String>();
		for (JsonObject apply : s.applies)
			if (ACCEPTED.equals(HuntServer.str(apply, "status"))) {
				if (uid.equals(HuntServer.str(apply, "uid")))
					friends.add(HuntServer.str(apply, "to_uid"));
				else if (uid.equals(HuntServer.str(apply, "to_uid")))
					friends.add(HuntServer.str(apply, "uid"));
			}
		return friends;
	}

	private static JsonElement apply(HuntServer s, HuntServer.Req q) throws HuntServer.Fail {
		String to = q.p("to_uid");
		if (to == null || !s.users.containsKey(to))
			throw new HuntServer.Fail(3001, "用户不存在");
		if (to.equals(q.uid))
			throw new HuntServer.Fail(3002, "不能加自己为好友");
		JsonObject old = applyBetween(s, q.uid, to);
		if (old != null)
			throw new HuntServer.Fail(3003, ACCEPTED.equals(HuntServer.str(old, "status")) ? "你们已经是好友了" : "已发送过好友请求");
		JsonObject user = s.users.get(q.uid);
		JsonObject apply = card(user);
		apply.addProperty("apply_id", String.valueOf(s.nextId++));
		apply.addProperty("uid", q.uid);
		apply.addProperty("is_apply", "0");
		apply.addProperty("to_uid", to);
		apply.addProperty("is_read", "0");
		apply.addProperty("status", PENDING);
		s.applies.add(apply);
		return new JsonObject();
	}

	/** name, avatar, company, positionname and h_info of a user, as the lists show them. */
	static JsonObject card(JsonObject user) {
		JsonObject card = new JsonObject();
		for (String key : new String[] { "name", "avatar", "company", "positionname" })
			card.addProperty(key, HuntServer.str(user, key));
		card.add("h_info", user.get("hunter_info"));
		return card;
	}

	private static JsonElement applyList(HuntServer s, HuntServer.Req q) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = s.applies.size() - 1; i >= 0; i--) {
			JsonObject apply = s.applies.get(i);
			if (q.uid.equals(HuntServer.str(apply, "to_uid")) && PENDING.equals(HuntServer.str(apply, "status"))) {
				list.add(apply);
				if ("1".equals(q.p("is_update_push_read_status")))
					apply.addProperty("is_read", "1");
			}
		}
		// 调用方把 data 当作字符串再解析成 {data:[...]}
		return HuntServer.obj("data", HuntServer.page(list, q.i("page", 1), q.i("count", 20)));
	}

	private static JsonElement dealApply(HuntServer s, HuntServer.Req q) throws HuntServer.Fail {
		String type = q.p("type");
		if (!ACCEPTED.equals(type) && !IGNORED.equals(type))
			throw new HuntServer.Fail(3004, "参数错误");
		for (JsonObject apply : s.applies)
			if (HuntServer.str(apply, "apply_id").equals(q.p("apply_id")) && q.uid.equals(HuntServer.str(apply, "to_uid"))) {
				if (!PENDING.equals(HuntServer.str(apply, "status")))
					throw new HuntServer.Fail(3005, "该请求已处理");
				apply.addProperty("status", type);
				apply.addProperty("is_read", "1");
				return new JsonObject();
			}
		throw new HuntServer.Fail(3006, "好友请求不存在");
	}

	private static JsonElement rosterList(HuntServer s, HuntServer.Req q) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String uid : roster(s, q.uid)) {
			JsonObject user = s.users.get(uid);
			JsonObject row = card(user);
			row.addProperty("position", HuntServer.str(user, "positionname"));
			row.addProperty("roster_user_id", uid);
			String[] syllables = pinyin(HuntServer.str(user, "name"));
			String[] keys = { "pinyin_first", "pinyin_second", "pinyin_third" };
			for (int i = 0; i < keys.length; i++)
				row.addProperty(keys[i], i < syllables.length ? syllables[i] : "");
			row.addProperty("pinyin_full", String.join("", syllables));
			char initial = syllables.length == 0 || syllables[0].isEmpty() ? '#' : Character.toUpperCase(syllables[0].charAt(0));
			row.addProperty("header", initial >= 'A' && initial <= 'Z' ? String.valueOf(initial) : "#");
			list.add(row);
		}
		list.sort(Comparator.comparing((JsonObject row) -> HuntServer.str(row, "pinyin_full")));
		return HuntServer.page(list, q.i("page", 1), q.i("count", 20));
	}

	/** One pinyin syllable (no tone) a character of the name; other characters stand as they are, lower-cased. */
	static String[] pinyin(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String[] syllables = new String[name.length()];
		for (int i = 0; i < name.length(); i++) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(name.charAt(i), format);
			} catch (Exception e) {
				// 不是汉字
			}
			syllables[i] = readings == null || readings.length == 0 ? String.valueOf(name.charAt(i)).toLowerCase()
					: readings[0];
		}
		return syllables;
	}
}
