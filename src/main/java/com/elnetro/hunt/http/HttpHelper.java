package com.elnetro.hunt.http;

import android.content.Context;

import com.elnetro.hunt.Constants;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求接口，返回响应内容；传输与 util.HttpHelper 相同（hunt.server 设置替换主机）
 */
public class HttpHelper {

	private final com.elnetro.hunt.util.HttpHelper http = new com.elnetro.hunt.util.HttpHelper();

	public static HttpHelper getInstance() {
		return new HttpHelper();
	}

	/**
	 * POST请求，参数以表单提交
	 */
	public String httpPost(String url, Map<String, String> params) throws Exception {
		return http.httpPost(url, params);
	}

	/**
	 * 带登录信息的POST请求：登录用户的 uid 和 password 随表单提交
	 */
	public String httpPostByAuth(String url, Map<String, ?> params) throws Exception {
		return http.httpPost(url, byAuth(params));
	}

	/**
	 * 表单项（去掉空值）加上登录用户的 uid 和 password
	 */
	private static Map<String, String> byAuth(Map<String, ?> params) {
		Map<String, String> map = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					map.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		map.put("uid", Constants.UserInfo.uid);
		map.put("password", Constants.UserInfo.password);
		return map;
	}

	/**
	 * GET请求
	 */
	public String httpGet(String url) throws Exception {
		return http.httpGet(url);
	}

	/**
	 * 带登录信息的GET请求：uid 和 password 在查询串中
	 */
	public String httpGetByAuth(String url) throws Exception {
		return http.httpGet(url + (url.contains("?") ? "&" : "?") + "uid="
				+ URLEncoder.encode(String.valueOf(Constants.UserInfo.uid), "UTF-8") + "&password="
				+ URLEncoder.encode(String.valueOf(Constants.UserInfo.password), "UTF-8"));
	}

	/**
	 * 带登录信息的 multipart 上传：fields 为表单项，files 为文件项（表单项名 → 内容）
	 */
	public String httpMultipartUploadByAuth(String url, Map<String, Object> fields, Map<String, byte[]> files,
			Context context) throws Exception {
		return http.httpMultipart(url, byAuth(fields), files);
	}
}
