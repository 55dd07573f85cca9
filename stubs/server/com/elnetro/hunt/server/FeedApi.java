/*
 * Routes of the backend replacement for the one version's 猎头圈: feeds, 吐槽, comments, notifications, hunters.
 */
package com.elnetro.hunt.server;

import static com.elnetro.hunt.server.HuntServer.obj;
import static com.elnetro.hunt.server.HuntServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedApi {

	// Stored posts and comments keep the users who liked or reported them in hidden *_uids arrays
	private static final String LIKERS = "thumbup_uids", REPORTERS = "report_uids", AUTHOR = "author_uid";

	static void install(HuntServer s) {
		// 七牛上传凭证（无需登录），上传走 /qiniu/upload
		s.open.put("/v0/public/get_qiniu_upload_token", q -> obj("uptoken", q.p("bucket") + ":" + s.token()));

		// ---- 实名动态 ----
		s.authed.put("/v0/feed/post", q -> {
			newFeed(s, q.uid, 1, content(q), pics(s, q.p("pics_key")));
			return new JsonObject();
		});
		s.authed.put("/v0/feed/detail", q -> view(find(s.feeds, "feed_id", q.p("feed_id"), "该帖已删除"), q.uid));
		s.authed.put("/v0/feed/thumbup", q -> like(s, s.feeds, "feed_id", q, true));
		s.authed.put("/v0/feed/thumbdown", q -> like(s, s.feeds, "feed_id", q, false));
		s.authed.put("/v0/feed/report", q -> report(find(s.feeds, "feed_id", q.p("feed_id"), "该帖已删除"), q.uid));
		s.authed.put("/v0/feed/delete", q -> {
			JsonObject feed = own(find(s.feeds, "feed_id", q.p("feed_id"), "该帖已删除"), "post_user_id", q.uid);
			s.feeds.remove(feed);
			// 通知里的帖子id置空，点开时提示“该帖已删除”
			for (JsonObject notify : s.feedNotifies)
				if (feed.get("feed_id").getAsString().equals(str(notify.getAsJsonObject("feed_info"), "feed_id")))
					notify.getAsJsonObject("feed_info").addProperty("feed_id", "");
			return new JsonObject();
		});
		s.authed.put("/v0/feed/add_comment", q -> {
			JsonObject feed = find(s.feeds, "feed_id", q.p("feed_id"), "该帖已删除");
			JsonObject user = s.users.get(q.uid);
			JsonObject comment = obj("fc_id", String.valueOf(s.nextId++));
			comment.addProperty("user_id", q.uid);
			comment.addProperty("post_name", str(user, "name"));
			comment.addProperty("avatar_url", str(user, "avatar"));
			comment.addProperty("content", content(q));
			String replyTo = q.p("reply_user_id");
			boolean reply = replyTo != null && s.users.containsKey(replyTo);
			comment.addProperty("reply_user_id", reply ? replyTo : "");
			comment.addProperty("reply_to_name", reply ? str(s.users.get(replyTo), "name") : "");
			comment.addProperty("thumbup_count", "0");
			comment.add(LIKERS, new JsonArray());
			feed.getAsJsonArray("comment_list").add(comment);
			feed.addProperty("comment_count", feed.getAsJsonArray("comment_list").size());
			notifyFeed(s, feed, q.uid, str(feed, "post_user_id"), q.p("content"));
			if (reply && !replyTo.equals(str(feed, "post_user_id")))
				notifyFeed(s, feed, q.uid, replyTo, q.p("content"));
			return new JsonObject();
		});
		s.authed.put("/v0/feed/comment/thumbup", q -> likeComment(s.feeds, "fc_id", q, true));
		s.authed.put("/v0/feed/comment/thumbdown", q -> likeComment(s.feeds, "fc_id", q, false));
		s.authed.put("/v0/feed/notification_list", q -> unreadNotifies(s.feedNotifies, q.uid));
		s.authed.put("/v0/feed/notification_list_history", q -> history(s.feedNotifies, q));

		// ---- 匿名吐槽 ----
		s.authed.put("/v0/tucao/post", q -> {
			JsonObject tucao = obj("tc_id", String.valueOf(s.nextId++));
			tucao.addProperty("user_id", q.uid);
			tucao.addProperty("content", content(q));
			tucao.addProperty("at", q.p("at") == null ? "" : q.p("at"));
			tucao.addProperty("color_key", s.random.nextInt(5));
			for (String key : new String[] { "already_thumbup", "thumbup_count", "comment_count" })
				tucao.addProperty(key, 0);
			tucao.addProperty("created_at", now());
			tucao.add("pics", pics(s, q.p("qiniu_pics_key")));
			tucao.add("comment_list", new JsonArray());
			tucao.add(LIKERS, new JsonArray());
			tucao.add(REPORTERS, new JsonArray());
			s.tucaos.add(tucao);
			return new JsonObject();
		});
		s.authed.put("/v0/tucao/detail", q -> {
			JsonObject tucao = view(find(s.tucaos, "tc_id", q.p("tc_id"), "该吐槽已删除"), q.uid);
			JsonObject data = obj("comment_list", tucao.remove("comment_list"));
			data.add("tucao", tucao);
			return data;
		});
		s.authed.put("/v0/tucao/thumbup", q -> like(s, s.tucaos, "tc_id", q, true));
		s.authed.put("/v0/tucao/thumbdown", q -> like(s, s.tucaos, "tc_id", q, false));
		s.authed.put("/v0/tucao/report", q -> report(find(s.tucaos, "tc_id", q.p("tc_id"), "该吐槽已删除"), q.uid));
		s.authed.put("/v0/tucao/delete", q -> {
			s.tucaos.remove(own(find(s.tucaos, "tc_id", q.p("tc_id"), "该吐槽已删除"), "user_id", q.uid));
			// 通知里去掉帖子，点开时提示“该帖已删除”
			for (JsonObject notify : s.tucaoNotifies)
				if (q.p("tc_id").equals(str(notify.getAsJsonObject("tucao_info"), "tc_id")))
					notify.remove("tucao_info");
			return new JsonObject();
		});
		s.authed.put("/v0/tucao/add_comment", q -> {
			JsonObject tucao = find(s.tucaos, "tc_id", q.p("tc_id"), "该吐槽已删除");
			JsonArray comments = tucao.getAsJsonArray("comment_list");
			JsonObject comment = obj("comment_id", String.valueOf(s.nextId++));
			// 匿名：发帖人显示为“楼主”，其他人为“匿名用户”
			comment.addProperty("user_name", q.uid.equals(str(tucao, "user_id")) ? "楼主" : "匿名用户");
			comment.addProperty("avatar_url", "");
			comment.addProperty("content", content(q));
			String replyName = q.p("reply_user_name") == null ? "" : q.p("reply_user_name");
			comment.addProperty("reply_user_name", replyName);
			comment.addProperty("thumbup_count", "0");
			comment.addProperty(AUTHOR, q.uid);
			comment.add(LIKERS, new JsonArray());
			comments.add(comment);
			tucao.addProperty("comment_count", comments.size());
			notifyTucao(s, tucao, q.uid, str(tucao, "user_id"), q.p("content"));
			// 回复以“N楼 名字”指明第N条评论
			int floor = replyName.matches("\\d{1,6}楼.*") ? Integer.parseInt(replyName.substring(0, replyName.indexOf("楼"))) : 0;
			if (floor > 0 && floor <= comments.size()) {
				String replyTo = str(comments.get(floor - 1).getAsJsonObject(), AUTHOR);
				if (!replyTo.equals(str(tucao, "user_id")))
					notifyTucao(s, tucao, q.uid, replyTo, q.p("content"));
			}
			return new JsonObject();
		});
		s.authed.put("/v0/tucao/comment/thumbup", q -> likeComment(s.tucaos, "comment_id", q, true));
		s.authed.put("/v0/tucao/comment/thumbdown", q -> likeComment(s.tucaos, "comment_id", q, false));
		s.authed.put("/v0/tucao/notification_list", q -> unreadNotifies(s.tucaoNotifies, q.uid));
		s.authed.put("/v0/tucao/notification_list_history", q -> history(s.tucaoNotifies, q));

		// ---- 找猎头、通讯录 ----
		s.authed.put("/v0/hunter/most_active", q -> {
			List<String> uids = new ArrayList<String>(s.users.keySet());
			uids.remove(q.uid);
			uids.sort(Comparator.comparingInt((String uid) -> -activity(s, uid)));
			return hunters(s, q, uids);
		});
		s.authed.put("/v0/hunter/search", q -> {
			String keyword = q.p("keyword") == null ? "" : q.p("keyword").trim();
			List<String> uids = new ArrayList<String>();
			for (JsonObject user : s.users.values())
				for (String key : new String[] { "name", "company", "positionname" })
					if (!keyword.isEmpty() && str(user, key).contains(keyword) && !q.uid.equals(str(user, "user_id"))) {
						uids.add(str(user, "user_id"));
						break;
					}
			return hunters(s, q, uids);
		});
		s.authed.put("/v0/contact/list", q -> {
			JsonArray list = new JsonArray();
			List<JsonObject> book = s.contacts.get(q.uid);
			for (int i = 0; book != null && i < book.size(); i++) {
				JsonObject contact = book.get(i);
				String uid = s.userByMobile(str(contact, "mobile"));
				if (uid != null && "1".equals(q.p("filter_friend")) && MsgApi.roster(s, q.uid).contains(uid))
					continue;
				JsonObject row = uid == null ? new JsonObject() : MsgApi.card(s.users.get(uid));
				for (String key : new String[] { "avatar", "company", "positionname" })
					if (uid == null)
						row.addProperty(key, "");
				row.addProperty("contact_id", String.valueOf(i + 1));
				row.addProperty("name", str(contact, "name"));
				row.addProperty("mobile", str(contact, "mobile"));
				row.addProperty("is_register", uid == null ? "0" : "1");
				row.addProperty("uid", uid == null ? "" : uid);
				row.addProperty("is_apply", uid != null && MsgApi.applyBetween(s, q.uid, uid) != null ? "1" : "0");
				row.addProperty("is_wait", str(contact, "is_wait"));
				list.add(row);
			}
			return obj("contact_list", list);
		});
		s.authed.put("/v0/user/invite_register", q -> {
			String mobile = q.p("mobile");
			if (mobile == null || mobile.isEmpty())
				throw new HuntServer.Fail(6, "请输入手机号");
			if (s.userByMobile(mobile) != null)
				throw new HuntServer.Fail(7, "对方已注册");
			for (JsonObject contact : s.contacts.getOrDefault(q.uid, Collections.<JsonObject>emptyList()))
				if (mobile.equals(str(contact, "mobile")))
					contact.addProperty("is_wait", "1");
			// 短信网关的替身：邀请短信打印在控制台
			System.out.println("[SMS] " + mobile + " " + str(s.users.get(q.uid), "name") + "邀请你加入猎头圈");
			return new JsonObject();
		});
	}

	/** Posts and comments a user has written: the most active hunters come first. */
	private static int activity(HuntServer s, String uid) {
		int n = HuntServer.count(s.feeds, "post_user_id", uid) + HuntServer.count(s.tucaos, "user_id", uid);
		for (JsonObject feed : s.feeds)
			for (JsonElement c : feed.getAsJsonArray("comment_list"))
				if (uid.equals(str(c.getAsJsonObject(), "user_id")))
					n++;
		return n;
	}

	/** A page of ApplyUserInfo rows: each hunter's card, and whether this user asked to be friends already. */
	private static JsonElement hunters(HuntServer s, HuntServer.Req q, List<String> uids) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String uid : uids) {
			JsonObject row = MsgApi.card(s.users.get(uid));
			row.addProperty("uid", uid);
			row.addProperty("is_apply", MsgApi.applyBetween(s, q.uid, uid) != null ? "1" : "0");
			rows.add(row);
		}
		return HuntServer.page(rows, q.i("page", 1), q.i("count", 20));
	}

	/** Puts an entry into the address book the server holds for the user with that mobile. */
	public static void addContact(HuntServer s, String ownerMobile, String name, String mobile) {
		synchronized (s) {
			JsonObject contact = obj("name", name);
			contact.addProperty("mobile", mobile);
			contact.addProperty("is_wait", "0");
			s.contacts.computeIfAbsent(s.userByMobile(ownerMobile), k -> new ArrayList<JsonObject>()).add(contact);
		}
	}

	/** A hunter's new position shows in the feed as a position card (feed_type 3), from FindApi's view of it. */
	static void positionFeed(HuntServer s, String uid, JsonObject position) {
		JsonObject info = obj("id", str(position, "positionid"));
		for (String key : new String[] { "name", "city_name", "companylogo", "edulevel", "workyear" })
			info.addProperty(key, str(position, key));
		info.addProperty("salaryname", str(position, "salary_name"));
		info.addProperty("reward", "");
		info.addProperty("source_type", 0);
		info.add("hunter_info", position.get("hunter_info"));
		newFeed(s, uid, 3, "发布了新职位：" + str(position, "name"), new JsonArray()).add("position_info", info);
	}

	/** A new FeedInfo at the head of the feed: 1 text and pictures, 3 a position card. */
	private static JsonObject newFeed(HuntServer s, String uid, int type, String content, JsonArray pics) {
		JsonObject feed = obj("feed_id", String.valueOf(s.nextId++));
		feed.addProperty("post_user_id", uid);
		feed.addProperty("feed_type", type);
		feed.addProperty("content", content);
		for (String key : new String[] { "share_count", "comment_count", "thumbup_count" })
			feed.addProperty(key, 0);
		feed.addProperty("created_at", now());
		feed.add("post_user_info", userInfo(s, uid));
		feed.add("pics", pics);
		feed.add("comment_list", new JsonArray());
		feed.add(LIKERS, new JsonArray());
		feed.add(REPORTERS, new JsonArray());
		s.feeds.add(feed);
		return feed;
	}

	/** A post or comment as the given user sees it: already_thumbup set, hidden fields left out. */
	static JsonObject view(JsonObject item, String uid) {
		JsonObject copy = item.deepCopy();
		boolean comment = !copy.has("comment_list");
		JsonArray likers = (JsonArray) copy.remove(LIKERS);
		copy.remove(REPORTERS);
		copy.remove(AUTHOR);
		if (comment)
			copy.addProperty("already_thumbup", likers.contains(new JsonPrimitive(uid)) ? "1" : "0");
		else {
			copy.addProperty("already_thumbup", likers.contains(new JsonPrimitive(uid)) ? 1 : 0);
			JsonArray comments = new JsonArray();
			for (JsonElement c : copy.getAsJsonArray("comment_list"))
				comments.add(view(c.getAsJsonObject(), uid));
			copy.add("comment_list", comments);
		}
		return copy;
	}

	private static String content(HuntServer.Req q) throws HuntServer.Fail {
		String content = q.p("content");
		if (content == null || content.trim().isEmpty())
			throw new HuntServer.Fail(1, "请输入内容");
		return content;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** post_user_info of a feed or notification: the user's card. */
	static JsonObject userInfo(HuntServer s, String uid) {
		JsonObject user = s.users.get(uid);
		JsonObject info = obj("name", str(user, "name"));
		info.addProperty("avatar", str(user, "avatar"));
		info.addProperty("company", str(user, "company"));
		info.addProperty("position", str(user, "positionname"));
		info.addProperty("is_vip", str(user.getAsJsonObject("hunter_info"), "is_vip"));
		return info;
	}

	/** pics[] from comma-joined upload keys; each must have been uploaded. */
	private static JsonArray pics(HuntServer s, String keys) throws HuntServer.Fail {
		JsonArray pics = new JsonArray();
		if (keys != null && !keys.isEmpty())
			for (String key : keys.split(",")) {
				if (!s.files.containsKey(key))
					throw new HuntServer.Fail(3, "图片未上传");
				pics.add(obj("pic_url", s.url() + "/files/" + key));
			}
		return pics;
	}

	private static JsonObject find(List<JsonObject> list, String idKey, String id, String gone) throws HuntServer.Fail {
		for (JsonObject item : list)
			if (item.get(idKey).getAsString().equals(id))
				return item;
		throw new HuntServer.Fail(4, gone);
	}

	private static JsonObject own(JsonObject item, String userKey, String uid) throws HuntServer.Fail {
		if (!uid.equals(str(item, userKey)))
			throw new HuntServer.Fail(5, "只能删除自己发的帖子");
		return item;
	}

	private static JsonElement report(JsonObject item, String uid) {
		JsonArray reporters = item.getAsJsonArray(REPORTERS);
		if (!reporters.contains(new JsonPrimitive(uid)))
			reporters.add(uid);
		return new JsonObject();
	}

	/** Adds or takes back the user's like; the post's author is told of a new like. */
	private static JsonElement like(HuntServer s, List<JsonObject> list, String idKey, HuntServer.Req q, boolean up)
			throws HuntServer.Fail {
		JsonObject item = find(list, idKey, q.p(idKey), "该帖已删除");
		if (toggle(item, q.uid, up) && up) {
			if (list == s.feeds)
				notifyFeed(s, item, q.uid, str(item, "post_user_id"), "赞了你的动态");
			else
				notifyTucao(s, item, q.uid, str(item, "user_id"), "赞了你的八卦");
		}
		return new JsonObject();
	}

	private static JsonElement likeComment(List<JsonObject> posts, String idKey, HuntServer.Req q, boolean up)
			throws HuntServer.Fail {
		for (JsonObject post : posts)
			for (JsonElement c : post.getAsJsonArray("comment_list"))
				if (str(c.getAsJsonObject(), idKey).equals(q.p("comment_id"))) {
					toggle(c.getAsJsonObject(), q.uid, up);
					return new JsonObject();
				}
		throw new HuntServer.Fail(4, "该评论已删除");
	}

	/** true when the like state changed; thumbup_count follows the likers. */
	private static boolean toggle(JsonObject item, String uid, boolean up) {
		JsonArray likers = item.getAsJsonArray(LIKERS);
		JsonPrimitive me = new JsonPrimitive(uid);
		if (up == likers.contains(me))
			return false;
		if (up)
			likers.add(me);
		else
			likers.remove(me);
		if (item.get("thumbup_count").getAsJsonPrimitive().isString())
			item.addProperty("thumbup_count", String.valueOf(likers.size()));
		else
			item.addProperty("thumbup_count", likers.size());
		return true;
	}

	// ---- 通知 ----

	private static void notifyFeed(HuntServer s, JsonObject feed, String from, String to, String content) {
		if (from.equals(to))
			return;
		JsonObject info = obj("feed_id", str(feed, "feed_id"));
		JsonArray pics = feed.getAsJsonArray("pics");
		info.addProperty("image", pics.size() == 0 ? "" : str(pics.get(0).getAsJsonObject(), "pic_url"));
		info.addProperty("txt", str(feed, "content"));
		s.feedNotifies.add(notify(s, from, to, content, "feed_info", info));
	}

	private static void notifyTucao(HuntServer s, JsonObject tucao, String from, String to, String content) {
		if (from.equals(to))
			return;
		JsonObject info = obj("tc_id", str(tucao, "tc_id"));
		info.addProperty("content", str(tucao, "content"));
		JsonArray pics = tucao.getAsJsonArray("pics");
		info.addProperty("pic_url", pics.size() == 0 ? "" : str(pics.get(0).getAsJsonObject(), "pic_url"));
		JsonObject notify = notify(s, from, to, content, "tucao_info", info);
		// 匿名区不露出评论人
		notify.add("post_user_info", obj("name", "匿名用户"));
		s.tucaoNotifies.add(notify);
	}

	private static JsonObject notify(HuntServer s, String from, String to, String content, String infoKey, JsonObject info) {
		JsonObject notify = obj("push_id", String.valueOf(s.nextId++));
		notify.addProperty("content", content);
		notify.addProperty("created_at", now());
		notify.add("post_user_info", userInfo(s, from));
		notify.add(infoKey, info);
		notify.addProperty("to_uid", to);
		notify.addProperty("unread", "1");
		return notify;
	}

	/** The user's unread notifications, newest first; listing them marks them read. */
	private static JsonElement unreadNotifies(List<JsonObject> notifies, String uid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : notifies)
			if (uid.equals(str(n, "to_uid")) && "1".equals(str(n, "unread"))) {
				list.add(n.deepCopy());
				n.addProperty("unread", "0");
			}
		Collections.reverse(list);
		return HuntServer.page(list, 1, list.size());
	}

	/** Read notifications older than min_push_id, newest first. */
	private static JsonElement history(List<JsonObject> notifies, HuntServer.Req q) {
		int min = q.i("min_push_id", Integer.MAX_VALUE);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = notifies.size() - 1; i >= 0; i--) {
			JsonObject n = notifies.get(i);
			if (q.uid.equals(str(n, "to_uid")) && "0".equals(str(n, "unread")) && n.get("push_id").getAsInt() < min)
				list.add(n);
		}
		return HuntServer.page(list, 1, q.i("count", 20));
	}
}
