/*
 * Routes of the backend replacement for the other version's requests (Constants.host and the ui tree).
 * Its positions come from a data file (v3-positions.json); a request "by auth" carries the user's uid and password.
 */
package com.elnetro.hunt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class V3Api {

	private static final String API = "/v3/";

	private final HuntServer s;
	/** PositionInfo objects with latitude and longitude */
	final List<JsonObject> positions = new ArrayList<JsonObject>();
	/** registered push client ids: deviceid, os, uid ("" when logged out) */
	public final List<JsonObject> devices = new ArrayList<JsonObject>();
	/** marks of the users (uid with positionid / companyid), consults and recommendations (V3JobsApi; the records read them) */
	public final List<JsonObject> favorites = new ArrayList<JsonObject>(), follows = new ArrayList<JsonObject>();
	public final List<JsonObject> consults = new ArrayList<JsonObject>(), recommends = new ArrayList<JsonObject>();

	private V3Api(HuntServer s) {
		this.s = s;
		for (JsonElement e : JsonParser.parseReader(new InputStreamReader(
				HuntServer.class.getResourceAsStream("v3-positions.json"), StandardCharsets.UTF_8)).getAsJsonArray())
			positions.add(e.getAsJsonObject());
	}

	static void install(HuntServer s) {
		V3Api api = new V3Api(s);
		s.v3 = api;
		s.open.put(API + "home", api::home);
		s.open.put(API + "sync", api::sync);
		s.open.put(API + "login", api::login);
		s.open.put(API + "bind", api::bind);
		s.open.put(API + "register_device", api::registerDevice);
	}

	/** The logged-in user of a request "by auth" (uid and password). */
	String user(HuntServer.Req q) throws HuntServer.Fail {
		String uid = q.p("uid");
		String password = s.passwords.get(uid);
		if (password == null || !password.equals(q.p("password")))
			throw new HuntServer.Fail(2005, "请先登录");
		return uid;
	}

	/** Home list: 0 guess by keywords, 1 nearby (with distance), 2 reward ranking, 3 the hunter's positions. */
	private JsonElement home(HuntServer.Req q) throws HuntServer.Fail {
		List<JsonObject> list = new ArrayList<JsonObject>();
		int type = q.i("type", 0);
		if (type == 0) {
			String[] keys = q.p("guess_key") == null ? new String[0] : q.p("guess_key").trim().split("\\s+");
			for (JsonObject p : positions)
				if (keys.length == 0 || keys[0].isEmpty() || matches(p, keys))
					list.add(p);
		} else if (type == 1) {
			final double lat = Double.parseDouble(q.p("latitude")), lng = Double.parseDouble(q.p("longitude"));
			if (lat == 0 && lng == 0)
				throw new HuntServer.Fail(1, "地理位置获取失败");
			for (JsonObject p : positions) {
				JsonObject near = p.deepCopy();
				near.addProperty("distance", (float) metres(lat, lng, p));
				list.add(near);
			}
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Float.compare(a.get("distance").getAsFloat(), b.get("distance").getAsFloat());
				}
			});
		} else if (type == 2) {
			list.addAll(positions);
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Integer.compare(amount(b), amount(a));
				}
			});
		} else if (type == 3) {
			String positionname = HuntServer.str(s.users.get(user(q)), "positionname");
			for (JsonObject p : positions)
				if (positionname != null && !positionname.isEmpty() && matches(p, new String[] { positionname }))
					list.add(p);
		} else {
			throw new HuntServer.Fail(1, "未知类型");
		}
		return HuntServer.page(list, q.i("page", 1), q.i("count", 10));
	}

	private static boolean matches(JsonObject position, String[] keys) {
		String text = (HuntServer.str(position, "name") + " " + HuntServer.str(position, "companyname")).toLowerCase();
		for (String key : keys)
			if (text.contains(key.toLowerCase()))
				return true;
		return false;
	}

	/** The reward's amount: its leading digits ("8000元" → 8000). */
	private static int amount(JsonObject position) {
		String digits = HuntServer.str(position, "reward").replaceAll("^(\\d*).*$", "$1");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat, double lng, JsonObject p) {
		double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(p.get("latitude").getAsDouble());
		double dLng = Math.toRadians(p.get("longitude").getAsDouble() - lng);
		double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
		return 6371000 * Math.acos(Math.min(1, c));
	}

	/** Hot words (word_type 2): the distinct position names. */
	private JsonElement sync(HuntServer.Req q) {
		Set<String> names = new LinkedHashSet<String>();
		for (JsonObject p : positions)
			names.add(HuntServer.str(p, "name"));
		JsonArray keywords = new JsonArray();
		for (String name : names)
			keywords.add(HuntServer.obj("name", name));
		return HuntServer.obj("keywords", keywords);
	}

	private JsonElement login(HuntServer.Req q) throws HuntServer.Fail {
		String username = q.p("username");
		for (JsonObject user : s.users.values()) {
			String uid = HuntServer.str(user, "user_id");
			if ((username.equals(HuntServer.str(user, "mobile")) || username.equals(HuntServer.str(user, "email")))
					&& s.passwords.get(uid).equals(q.p("password")))
				return HuntServer.obj("user", userInfo(user));
		}
		throw new HuntServer.Fail(1005, "用户名或密码错误");
	}

	/** Sign-in with a weibo account: the user whose openuid_<channel> is the given openuid. */
	private JsonElement bind(HuntServer.Req q) throws HuntServer.Fail {
		for (JsonObject user : s.users.values())
			if (q.p("openuid").equals(HuntServer.str(user, "openuid_" + q.p("channel"))))
				return HuntServer.obj("user", userInfo(user));
		throw new HuntServer.Fail(1006, "该帐号尚未绑定");
	}

	/** The user as ui.acount.data.UserInfo reads it. */
	static JsonObject userInfo(JsonObject user) {
		JsonObject info = user.deepCopy();
		info.addProperty("uid", HuntServer.str(user, "user_id"));
		info.addProperty("mobile_binded", HuntServer.str(user, "mobile").isEmpty() ? 0 : 1);
		if (!user.has("email_binded")) // a user of this version binds the e-mail through its mail
			info.addProperty("email_binded", HuntServer.str(user, "email").isEmpty() ? 0 : 1);
		for (String key : new String[] { "gender", "birthyear", "workyear" })
			if (!HuntServer.str(user, key).matches("\\d+"))
				info.remove(key); // UserInfo reads them as numbers
		return info;
	}

	private JsonElement registerDevice(HuntServer.Req q) throws HuntServer.Fail {
		JsonObject device = HuntServer.obj("deviceid", q.p("deviceid"));
		device.addProperty("os", q.p("os"));
		device.addProperty("uid", q.p("uid") == null ? "" : user(q));
		devices.add(device);
		return new JsonObject();
	}
}
