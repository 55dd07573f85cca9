/*
 * Routes of the backend replacement for the one version's account and settings requests.
 */
package com.elnetro.hunt.server;

import com.google.gson.JsonObject;

import java.util.Map;

class AccountApi {

	static void install(HuntServer s) {
		// 忘记密码：Register1 直接把短信验证码作为 code 传来
		s.open.put("/v0/user/reset_password", q -> {
			String uid = s.userByMobile(q.p("mobile"));
			if (uid == null)
				throw new HuntServer.Fail(1004, "该手机号未注册");
			useCode(s, q.p("mobile"), q.p("code"));
			s.passwords.put(uid, newPassword(q.p("new_password")));
			return new JsonObject();
		});
		s.authed.put("/v0/user/update_password", q -> {
			if (!s.passwords.get(q.uid).equals(q.p("old_password")))
				throw new HuntServer.Fail(1006, "原密码错误");
			s.passwords.put(q.uid, newPassword(q.p("new_password")));
			return new JsonObject();
		});
		// 换绑手机：code 是发到新手机号的短信验证码
		s.authed.put("/v0/user/bind_mobile", q -> {
			String mobile = q.p("mobile");
			if (s.userByMobile(mobile) != null)
				throw new HuntServer.Fail(1001, "该手机号已注册");
			useCode(s, mobile, q.p("code"));
			s.users.get(q.uid).addProperty("mobile", mobile);
			return new JsonObject();
		});
		s.authed.put("/v0/setting/update_push_status", q -> {
			s.pushStatus.put(q.uid, q.p("pushstatus"));
			return new JsonObject();
		});
		s.open.put("/v0/setting/feedback", q -> {
			if (q.p("comment") == null || q.p("comment").trim().isEmpty())
				throw new HuntServer.Fail(1008, "请输入反馈内容");
			JsonObject feedback = new JsonObject();
			for (Map.Entry<String, String> field : q.form.entrySet())
				feedback.addProperty(field.getKey(), field.getValue());
			s.feedbacks.add(feedback);
			return new JsonObject();
		});
		// 没有更新的版本时 data 里没有 version
		s.open.put("/v0/setting/check_update", q -> s.release != null
				&& s.release.get("build_version").getAsInt() > q.i("build_version", 0) ? s.release : new JsonObject());
	}

	/** A code sent by SMS to this mobile is good once. */
	static void useCode(HuntServer s, String mobile, String code) throws HuntServer.Fail {
		if (code == null || !code.equals(s.codes.get(mobile)))
			throw new HuntServer.Fail(1002, "验证码错误");
		s.codes.remove(mobile);
	}

	private static String newPassword(String password) throws HuntServer.Fail {
		if (password == null || password.length() < 6)
			throw new HuntServer.Fail(1007, "密码长度不小于6");
		return password;
	}
}
