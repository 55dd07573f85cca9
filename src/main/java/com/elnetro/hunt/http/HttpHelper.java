package com.elnetro.hunt.http;

import com.elnetro.hunt.Constants;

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
		return http.httpPost(url, map);
	}
}
