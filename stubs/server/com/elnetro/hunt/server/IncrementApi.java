/*
 * The increment server's api.php (the Getui increment service posts a JSON body and reads a bare JSON answer):
 * bindApp binds a client id, reportApps stores its installed apps (gzip between two 8-byte marks), queryUpdate
 * offers a newer published version, recommend offers published apps the client lacks, and upload_BI stores the
 * BI rows (base64, RC4 under MD5 of the key, gzip). Apps are published as HuntServer.publish puts a release.
 */
package com.elnetro.hunt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class IncrementApi {

	private final HuntServer s;
	/** bound client ids → the bindApp request (app_id, pkgname, inc_version) */
	public final Map<String, JsonObject> clients = new HashMap<String, JsonObject>();
	/** client id → its installed apps as reported: pkgname, versionCode, checksum */
	public final Map<String, JsonArray> apps = new HashMap<String, JsonArray>();
	/** BI rows as uploaded: "type|row" */
	public final List<String> bi = new ArrayList<String>();
	/** package → its newest published version */
	final Map<String, JsonObject> releases = new LinkedHashMap<String, JsonObject>();

	private IncrementApi(HuntServer s) {
		this.s = s;
	}

	static void install(HuntServer s) {
		s.increment = new IncrementApi(s);
	}

	/** Publishes an app's version with its package file, as the increment server would hold it. */
	public void publish(String pkgname, String name, int versionCode, String versionName, String description, byte[] apk) {
		synchronized (s) {
			String key = "increment/" + pkgname + "-" + versionCode + ".apk";
			s.files.put(key, apk);
			JsonObject app = HuntServer.obj("pkgname", pkgname);
			app.addProperty("name", name);
			app.addProperty("versionCode", versionCode);
			app.addProperty("versionName", versionName);
			app.addProperty("description", description);
			app.addProperty("size", apk.length);
			app.addProperty("url", s.url() + "/files/" + key);
			releases.put(pkgname, app);
		}
	}

	JsonObject answer(String query, byte[] body) {
		JsonObject q = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
		String action = query != null && query.startsWith("action=upload_BI") ? "upload_BI" : HuntServer.str(q, "action");
		String cid = HuntServer.str(q, "cid");
		try {
			if ("bindApp".equals(action) && cid != null && !cid.isEmpty()) {
				clients.put(cid, q);
				return HuntServer.obj("result", "1");
			} else if ("reportApps".equals(action) && clients.containsKey(cid)) {
				byte[] marked = HuntServer.str(q, "apps").getBytes(StandardCharsets.ISO_8859_1);
				byte[] zipped = Arrays.copyOfRange(marked, 8, marked.length - 8);
				apps.put(cid, JsonParser.parseString(new String(gunzip(zipped), StandardCharsets.UTF_8)).getAsJsonArray());
				return HuntServer.obj("result", "1");
			} else if ("queryUpdate".equals(action)) {
				return update(q);
			} else if ("recommend".equals(action)) {
				return recommend(cid, HuntServer.str(q, "pkgname"));
			} else if ("upload_BI".equals(action)) {
				byte[] key = MessageDigest.getInstance("MD5").digest(Base64.getMimeDecoder().decode(HuntServer.str(q, "Key")));
				byte[] data = rc4(Base64.getMimeDecoder().decode(HuntServer.str(q, "BIData")), key);
				for (String row : new String(gunzip(data), StandardCharsets.UTF_8).split("\n"))
					bi.add(HuntServer.str(q, "BIType") + "|" + row);
				return HuntServer.obj("result", "ok");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return HuntServer.obj("result", "0");
	}

	/** A newer version of the asked package (full package; no diff is kept), or result 0. */
	private JsonObject update(JsonObject q) {
		JsonObject app = releases.get(HuntServer.str(q, "pkgname"));
		String versionCode = HuntServer.str(q, "versionCode");
		if (app == null || versionCode == null || app.get("versionCode").getAsInt() <= Integer.parseInt(versionCode))
			return HuntServer.obj("result", 0);
		JsonObject answer = HuntServer.obj("result", 1);
		for (String key : new String[] { "name", "versionName", "description" })
			answer.add(key, app.get(key));
		answer.addProperty("versionCode", app.get("versionCode").getAsString());
		answer.add("logo", null);
		answer.add("fullsize", app.get("size"));
		answer.add("diffsize", app.get("size"));
		answer.addProperty("updateType", "full");
		answer.addProperty("diffFileurl", "");
		answer.add("fullFileurl", app.get("url"));
		return answer;
	}

	/** Published apps other than the asked one that the client did not report as installed. */
	private JsonObject recommend(String cid, String pkgname) {
		JsonArray list = new JsonArray();
		next: for (JsonObject app : releases.values()) {
			if (app.get("pkgname").getAsString().equals(pkgname))
				continue;
			if (apps.containsKey(cid))
				for (JsonElement have : apps.get(cid))
					if (have.getAsJsonObject().get("pkgname").equals(app.get("pkgname")))
						continue next;
			JsonObject item = HuntServer.obj("pkgname", app.get("pkgname").getAsString());
			item.add("name", app.get("name"));
			item.add("logo_url", null);
			item.add("url", app.get("url"));
			item.add("size", app.get("size"));
			list.add(item);
		}
		JsonObject answer = HuntServer.obj("result", "1");
		answer.add("apps", list);
		return answer;
	}

	private static byte[] gunzip(byte[] data) throws IOException {
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static byte[] rc4(byte[] data, byte[] key) {
		int[] box = new int[256];
		for (int i = 0; i < 256; i++)
			box[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + box[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = box[i];
			box[i] = box[j];
			box[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int k = 0, i = 0, j = 0; k < data.length; k++) {
			i = (i + 1) & 0xff;
			j = (j + box[i]) & 0xff;
			int t = box[i];
			box[i] = box[j];
			box[j] = t;
			out[k] = (byte) (data[k] ^ box[(box[i] + box[j]) & 0xff]);
		}
		return out;
	}
}
