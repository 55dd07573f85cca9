package com.quasator.upload.encrypt;

import com.elnetro.hunt.util.HttpHelper;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests to the video service: a GET that gives the body, and the signed query string of its API
 * (the parameters in key order, then time and the MD5 hash of that query with "&salt=" and the API key).
 */
public class RetriveUtil {

	/** The response body, or null when the request fails. The setting hunt.server replaces scheme and host. */
	public static String HttpRetrieve(String url, int timeout) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpHelper.serverUrl(url)).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String createHashedQueryString(Map<String, String> params, long time, String salt) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet())
			query.append(encode(e.getKey())).append('=').append(encode(e.getValue())).append('&');
		query.append("time=").append(time);
		String hash = Md5Encrypt.md5(query + "&salt=" + salt);
		return query + "&hash=" + hash;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
