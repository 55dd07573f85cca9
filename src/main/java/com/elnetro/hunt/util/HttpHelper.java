package com.elnetro.hunt.util;

import android.text.TextUtils;

import com.elnetro.hunt.application.HuntApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpHelper {

	private static final int TIMEOUT = 20 * 1000;
	private static final String BOUNDARY = "----HuntFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * 带登录信息（snsid）的POST请求
	 */
	public String httpPostByAuth(String url, Map<String, String> params)
			throws Exception {
		return httpPost(url, withSnsid(params));
	}

	/**
	 * POST请求，参数以表单提交，返回响应内容
	 */
	public String httpPost(String url, Map<String, String> params)
			throws Exception {
		HttpURLConnection conn = openConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null)
					continue;
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return readResponse(conn);
	}

	/**
	 * GET请求，返回响应内容
	 */
	public String httpGet(String url) throws Exception {
		HttpURLConnection conn = openConnection(url);
		conn.setRequestMethod("GET");
		return readResponse(conn);
	}

	/**
	 * 上传文件（带登录信息），文件在表单项 file 中
	 */
	public String httpUpload(String url, Map<String, String> params,
			String filePath) throws Exception {
		HttpURLConnection conn = openConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> entry : withSnsid(params).entrySet()) {
			if (entry.getValue() == null)
				continue;
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		File file = new File(filePath);
		out.write(("--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return readResponse(conn);
	}

	/**
	 * multipart 表单：params 为表单项，files 为文件项（表单项名 → 内容）
	 */
	public String httpMultipart(String url, Map<String, String> params,
			Map<String, byte[]> files) throws Exception {
		HttpURLConnection conn = openConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, byte[]> entry : files.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getKey() + ".jpg\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(entry.getValue());
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return readResponse(conn);
	}

	private Map<String, String> withSnsid(Map<String, String> params) {
		Map<String, String> map = new HashMap<String, String>();
		if (params != null)
			map.putAll(params);
		map.put("snsid", HuntApplication.getInstance().getSnsid());
		return map;
	}

	/**
	 * 设置了 hunt.server 时，用它替换地址中的协议和主机（及端口）
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("hunt.server");
		return TextUtils.isEmpty(server) ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	private HttpURLConnection openConnection(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url))
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (HuntApplication.getInstance() != null) {
			conn.setRequestProperty("User-Agent", HuntApplication
					.getInstance().getUser_Agent());
		}
		return conn;
	}

	private String readResponse(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		return baos.toString("UTF-8");
	}
}
