/*
 * The backend replacement: an in-memory stand-in for the product's server, used by the tests and
 * the start command. One port answers for every host the app names (the app swaps scheme and host
 * for the setting hunt.server), so requests are routed on the path alone. Answers follow the
 * envelope {"code":0,"msg":"","data":...}; the SMS gateway is a stand-in that prints the codes.
 */
package com.elnetro.hunt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HuntServer {

	/** Keys of the user object (data.user, pref userJson) that hold plain strings. */
	private static final String[] USER_FIELDS = { "name", "avatar", "mobile", "email", "gender", "birthyear",
			"cityname", "company", "positionname", "workyear", "wechat_account", "qq_account", "linkedin_account",
			"linkedin_url" };

	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	/** One request's form fields (query, urlencoded body or multipart parts) and files. */
	static class Req {
		final Map<String, String> form = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		String uid;

		String p(String key) {
			return form.get(key);
		}

		int i(String key, int def) {
			String v = form.get(key);
			return v == null || v.isEmpty() ? def : Integer.parseInt(v);
		}
	}

	/** An answer with code != 0. */
	static class Fail extends Exception {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	interface Route {
		JsonElement answer(Req q) throws Fail;
	}

	/** A route that answers a plain body (null: not found), chosen by the path's first segment ("/cc/"). */
	interface RawRoute {
		byte[] answer(String path, Req q, byte[] body);
	}

	private HttpServer server;
	final SecureRandom random = new SecureRandom();
	int nextId = 1;

	final Map<String, Route> open = new HashMap<String, Route>();
	final Map<String, Route> authed = new HashMap<String, Route>();
	final Map<String, RawRoute> raw = new HashMap<String, RawRoute>(); // the video service's replacement (V3JobsApi)

	// The store
	final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>(); // user_id → user object
	final Map<String, String> passwords = new HashMap<String, String>(); // user_id → password
	final Map<String, String> sessions = new HashMap<String, String>(); // snsid → user_id
	final Map<String, String> codes = new HashMap<String, String>(); // mobile → last code sent
	final Map<String, String> secrets = new HashMap<String, String>(); // secret_code → mobile
	final Map<String, String> pushStatus = new HashMap<String, String>(); // user_id → pushstatus
	final List<JsonObject> feedbacks = new ArrayList<JsonObject>(); // setting/feedback, the fields as sent
	JsonObject release; // the newest release that check_update offers; null: none
	final Map<String, Integer> seen = new HashMap<String, Integer>(); // user_id/type → newest id listed
	final List<JsonObject> feeds = new ArrayList<JsonObject>(); // FeedInfo objects, oldest first
	final List<JsonObject> tucaos = new ArrayList<JsonObject>(); // tucao_list items
	final List<JsonObject> feedNotifies = new ArrayList<JsonObject>(); // FeedNotify + to_uid, unread
	final List<JsonObject> tucaoNotifies = new ArrayList<JsonObject>(); // TucaoNotify + to_uid, unread
	final List<JsonObject> msgs = new ArrayList<JsonObject>(); // MsgData, unread "1" until the receiver reads
	final List<JsonObject> applies = new ArrayList<JsonObject>(); // ApplyUserInfo + to_uid, is_read
	final List<JsonObject> tasks = new ArrayList<JsonObject>(); // ignored to-dos: user_id, task_id
	final Map<String, JsonObject> devices = new HashMap<String, JsonObject>(); // user_id → push device (register_device)
	final Map<String, byte[]> files = new HashMap<String, byte[]>(); // upload key → bytes
	final Map<String, List<JsonObject>> contacts = new HashMap<String, List<JsonObject>>(); // user_id → address book {name, mobile, is_wait}
	/** Positions (see FindApi), oldest first; public so that tests read the store. */
	public final List<JsonObject> positions = new ArrayList<JsonObject>();
	public V3Api v3; // the other version's store (V3Api)
	public IncrementApi increment; // the increment server's store (IncrementApi)
	public V3AccountApi v3account; // the other version's account routes and their mails (V3AccountApi)
	public V3CenterApi v3center; // the other version's personal centre: messages, rewards (V3CenterApi)
	public V3ResumeApi v3resume; // the other version's resumes, auction and companies (V3ResumeApi)
	public final JsonObject publicData = JsonParser.parseReader(new InputStreamReader(
			HuntServer.class.getResourceAsStream("public-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();

	private HuntServer() {
		open.put("/v0/user/send_code", this::sendCode);
		open.put("/v0/user/verify_code", this::verifyCode);
		open.put("/v0/user/register", this::register);
		open.put("/v0/user/login", this::login);

		authed.put("/v0/user/detail", q -> obj("user", users.get(q.uid)));
		authed.put("/v0/notification/has_new", this::hasNew);
		authed.put("/v0/feed/notification_count", q -> obj("count", unread(feedNotifies, q.uid)));
		authed.put("/v0/tucao/notification_count", q -> obj("count", unread(tucaoNotifies, q.uid)));
		authed.put("/v0/feed/list", this::feedList);
		authed.put("/v0/tucao/list", this::tucaoList);
		authed.put("/v0/msg/list", this::msgList);
		// 公共数据（城市、行业职能、薪资……）来自一个数据文件
		open.put("/v0/data/public", q -> publicData);

		AccountApi.install(this);
		FindApi.install(this);
		FeedApi.install(this);
		MsgApi.install(this);
		MyApi.install(this);
		V3Api.install(this);
		IncrementApi.install(this);
		V3AccountApi.install(this);
		V3JobsApi.install(this);
		V3CenterApi.install(this);
		V3ResumeApi.install(this);
	}

	public static HuntServer start(int port) {
		HuntServer s = new HuntServer();
		try {
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		HuntServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("HuntServer " + s.url());
	}

	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** Puts a newer release on the server, as the update server would hold it. */
	public synchronized void publish(int buildVersion, String version, String updateInfo, String downloadUrl) {
		release = obj("build_version", buildVersion);
		release.addProperty("version", version);
		release.addProperty("update_info", updateInfo);
		release.addProperty("download_url", downloadUrl);
		release.addProperty("force_update", 0);
	}

	public synchronized String feedbacks() {
		return feedbacks.toString();
	}

	public synchronized String pushStatus(String mobile) {
		return pushStatus.get(userByMobile(mobile));
	}

	public synchronized String addUser(String mobile, String password, String name, boolean hunter) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("mobile", mobile);
		fields.put("name", name);
		return newSession(createUser(fields, password, hunter));
	}

	/** The push device id the user's phone registered, or null. */
	public synchronized String pushDevice(String userId) {
		return str(devices.get(userId), "deviceid");
	}

	/** The staff's review of a submitted hunter verification (no screen in the app): the user becomes verified. */
	public synchronized void approveHunter(String snsid) {
		users.get(sessions.get(snsid)).getAsJsonObject("hunter_info").addProperty("verify", "1");
	}

	public synchronized String userJson(String snsid) {
		return users.get(sessions.get(snsid)).toString();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		synchronized (this) {
			if (path.startsWith("/files/")) {
				out = files.get(path.substring("/files/".length()));
				type = "application/octet-stream";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else if (raw.containsKey(path.replaceAll("^(/[^/]*/).*$", "$1"))) {
				String contentType = ex.getRequestHeaders().getFirst("Content-Type");
				Req q = read(ex.getRequestURI().getRawQuery(), contentType,
						"application/octet-stream".equals(contentType) ? new byte[0] : body);
				out = raw.get(path.replaceAll("^(/[^/]*/).*$", "$1")).answer(path, q, body);
				type = "text/plain; charset=utf-8";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else if (path.equals("/api.php")) {
				// the increment server: a JSON body, a bare JSON answer
				out = increment.answer(ex.getRequestURI().getRawQuery(), body).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				Req q = read(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
				JsonElement answer = path.equals("/qiniu/upload") ? upload(q) : answer(path, q);
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JsonObject answer(String path, Req q) {
		JsonObject root = new JsonObject();
		try {
			Route route = open.get(path);
			if (route == null) {
				route = authed.get(path);
				if (route == null)
					throw new Fail(404, "未知接口 " + path);
				q.uid = sessions.get(q.p("snsid"));
				if (q.uid == null)
					throw new Fail(2005, "请先登录");
			}
			JsonElement data = route.answer(q);
			root.addProperty("code", 0);
			root.addProperty("msg", "");
			root.add("data", data);
		} catch (Fail f) {
			root.addProperty("code", f.code);
			root.addProperty("msg", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			root.addProperty("code", 500);
			root.addProperty("msg", "服务器错误");
		}
		return root;
	}

	private static Req read(String query, String contentType, byte[] body) throws IOException {
		Req q = new Req();
		urlencoded(q, query);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
			// ISO-8859-1 keeps one char per byte, so file parts come back unchanged
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split(Pattern.quote("--" + boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher m = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
				if (!m.find())
					continue;
				byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, head).contains("filename="))
					q.files.put(m.group(1), value);
				else
					q.form.put(m.group(1), new String(value, StandardCharsets.UTF_8));
			}
		} else {
			urlencoded(q, new String(body, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void urlencoded(Req q, String s) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	// ---- Account ----

	private JsonElement sendCode(Req q) throws Fail {
		String mobile = q.p("mobile");
		boolean known = userByMobile(mobile) != null;
		if (("1".equals(q.p("type")) || "2".equals(q.p("type"))) && known)
			throw new Fail(1001, "该手机号已注册");
		if ("3".equals(q.p("type")) && !known)
			throw new Fail(1004, "该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("[SMS] " + mobile + " 验证码 " + code);
		return new JsonObject();
	}

	private JsonElement verifyCode(Req q) throws Fail {
		String mobile = q.p("mobile");
		AccountApi.useCode(this, mobile, q.p("code"));
		String secret = token();
		secrets.put(secret, mobile);
		return obj("secret_code", secret);
	}

	private JsonElement register(Req q) throws Fail {
		String mobile = secrets.get(q.p("secret_code"));
		if (mobile == null || !mobile.equals(q.p("mobile")))
			throw new Fail(1003, "请先验证手机号");
		if (userByMobile(mobile) != null)
			throw new Fail(1001, "该手机号已注册");
		secrets.remove(q.p("secret_code"));
		return signIn(createUser(q.form, q.p("password"), true));
	}

	private JsonElement login(Req q) throws Fail {
		String uid = userByMobile(q.p("mobile"));
		if (uid == null || !passwords.get(uid).equals(q.p("password")))
			throw new Fail(1005, "手机号或密码错误");
		return signIn(uid);
	}

	/** data of login and register: a new session and the user object. */
	private JsonObject signIn(String uid) {
		JsonObject data = obj("snsid", newSession(uid));
		data.add("user", users.get(uid));
		return data;
	}

	String createUser(Map<String, String> fields, String password, boolean hunter) {
		String uid = String.valueOf(nextId++);
		JsonObject user = obj("user_id", uid);
		for (String key : USER_FIELDS)
			user.addProperty(key, fields.get(key) == null ? "" : fields.get(key));
		user.addProperty("is_hunter", hunter ? 1 : 0);
		user.addProperty("resume_id", "0");
		JsonObject hunterInfo = obj("name", user.get("name").getAsString());
		for (String key : new String[] { "energy", "verify", "feed_count", "position_count", "energy_added",
				"energy_rank_percent", "is_vip" })
			hunterInfo.addProperty(key, "0");
		hunterInfo.addProperty("expert_industry_names", "");
		hunterInfo.addProperty("level_name", MyApi.level(0));
		user.add("hunter_info", hunterInfo);
		users.put(uid, user);
		passwords.put(uid, password);
		return uid;
	}

	String newSession(String uid) {
		String snsid = token();
		sessions.put(snsid, uid);
		return snsid;
	}

	String userByMobile(String mobile) {
		for (JsonObject user : users.values())
			if (user.get("mobile").getAsString().equals(mobile))
				return user.get("user_id").getAsString();
		return null;
	}

	// ---- Feed, tucao, messages ----

	private JsonElement hasNew(Req q) {
		JsonObject data = new JsonObject();
		for (String type : q.p("type").split(",")) {
			if (type.equals("feed_new"))
				data.addProperty(type, isNew(q.uid, type, feeds, "feed_id", "post_user_id"));
			else if (type.equals("tucao_new"))
				data.addProperty(type, isNew(q.uid, type, tucaos, "tc_id", "user_id"));
			else if (type.equals("request_count"))
				data.addProperty(type, count(applies, "to_uid", q.uid, "is_read", "0"));
			else if (type.equals("message_count"))
				data.addProperty("news_total", count(msgs, "touid", q.uid, "unread", "1"));
			else if (type.equals("hposition_new") || type.equals("reward_position_new"))
				data.addProperty(type, FindApi.hasNew(this, q.uid, type));
			else
				data.addProperty(type, "0");
		}
		return data;
	}

	/** "1" when someone else posted after the newest item this user was last given. */
	String isNew(String uid, String type, List<JsonObject> list, String idKey, String userKey) {
		Integer last = seen.get(uid + "/" + type);
		for (JsonObject item : list)
			if (item.get(idKey).getAsInt() > (last == null ? 0 : last) && !uid.equals(str(item, userKey)))
				return "1";
		return "0";
	}

	void markSeen(String uid, String type, List<JsonObject> list, String idKey) {
		seen.put(uid + "/" + type, list.isEmpty() ? 0 : list.get(list.size() - 1).get(idKey).getAsInt());
	}

	private JsonElement feedList(Req q) {
		String author = q.p("user_id");
		int min = q.i("min_feed_id", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = feeds.size() - 1; i >= 0; i--) {
			JsonObject feed = feeds.get(i);
			if ((author == null || author.equals(str(feed, "post_user_id")))
					&& (min == 0 || feed.get("feed_id").getAsInt() < min))
				list.add(FeedApi.view(feed, q.uid));
		}
		if (author == null && min == 0 && q.i("page", 1) == 1)
			markSeen(q.uid, "feed_new", feeds, "feed_id");
		// min_feed_id is the cursor below the last feed shown; without it the page counts
		return min == 0 ? page(list, q.i("page", 1), q.i("count", 20)) : page(list, 1, q.i("count", 20));
	}

	private JsonElement tucaoList(Req q) {
		boolean mine = "1".equals(q.p("only_mine"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = tucaos.size() - 1; i >= 0; i--)
			if (!mine || q.uid.equals(str(tucaos.get(i), "user_id"))) {
				JsonObject tucao = FeedApi.view(tucaos.get(i), q.uid);
				tucao.remove("comment_list");
				list.add(tucao);
			}
		if (!mine && q.i("page", 1) == 1)
			markSeen(q.uid, "tucao_new", tucaos, "tc_id");
		JsonObject data = new JsonObject();
		data.add("tucao_list", page(list, q.i("page", 1), q.i("count", 20)));
		return data;
	}

	/** One row a conversation: its newest message, the other side's card and the unread count. */
	private JsonElement msgList(Req q) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		Set<String> peers = new HashSet<String>();
		for (int i = msgs.size() - 1; i >= 0; i--) {
			JsonObject msg = msgs.get(i);
			boolean sent = q.uid.equals(str(msg, "fromuid"));
			String peer = sent ? str(msg, "touid") : str(msg, "fromuid");
			if ((!sent && !q.uid.equals(str(msg, "touid"))) || !peers.add(peer))
				continue;
			JsonObject row = msg.deepCopy();
			JsonObject user = users.get(peer);
			row.addProperty("avatar", str(user, "avatar"));
			row.addProperty("company", str(user, "company"));
			row.addProperty("position", str(user, "positionname"));
			int unread = 0;
			for (JsonObject m : msgs)
				if (peer.equals(str(m, "fromuid")) && q.uid.equals(str(m, "touid")) && "1".equals(str(m, "unread")))
					unread++;
			row.addProperty("unread", unread);
			list.add(row);
		}
		return page(list, q.i("page", 1), q.i("count", 20));
	}

	static int unread(List<JsonObject> notifies, String uid) {
		return count(notifies, "to_uid", uid, "unread", "1");
	}

	/** Items whose fields match the given key/value pairs. */
	static int count(List<JsonObject> list, String... keyValues) {
		int n = 0;
		next: for (JsonObject item : list) {
			for (int i = 0; i < keyValues.length; i += 2)
				if (!keyValues[i + 1].equals(str(item, keyValues[i])))
					continue next;
			n++;
		}
		return n;
	}

	static JsonArray page(List<JsonObject> list, int page, int count) {
		JsonArray array = new JsonArray();
		for (int i = (page - 1) * count; i >= 0 && i < list.size() && i < page * count; i++)
			array.add(list.get(i));
		return array;
	}

	// ---- Uploads (the qiniu stand-in posts here) ----

	private JsonObject upload(Req q) {
		byte[] file = q.files.get("file");
		String hash;
		try {
			hash = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(file)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		String key = q.p("key") == null || q.p("key").isEmpty() ? hash : q.p("key");
		files.put(key, file);
		JsonObject answer = obj("key", key);
		answer.addProperty("hash", hash);
		return answer;
	}

	// ---- JSON helpers ----

	static JsonObject obj(String key, Object value) {
		JsonObject o = new JsonObject();
		if (value instanceof JsonElement)
			o.add(key, (JsonElement) value);
		else if (value instanceof Number)
			o.addProperty(key, (Number) value);
		else
			o.addProperty(key, (String) value);
		return o;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
