package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.elnetro.hunt.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册（手机号已验证，secret_code 来自 VerifyAsyncTask；微博帐号注册时带 channel 和 openuid）：
 * 成功时 what 4 带 UserInfo，否则 what 5 带错误信息
 */
public class RegisterAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private Map<String, String> map = new HashMap<String, String>();

	public RegisterAsyncTask(Handler handler, String channel, String name, String password, String email,
			String mobile, String company, int cityid, String cityname, int industryid, String industryname,
			int positionid, String positionname, String secret_code, String openuid, String avatar, int gender) {
		this.handler = handler;
		map.put("channel", channel);
		map.put("name", name);
		map.put("password", password);
		map.put("email", email);
		map.put("mobile", mobile);
		map.put("company", company);
		map.put("cityid", String.valueOf(cityid));
		map.put("cityname", cityname);
		map.put("industryid", String.valueOf(industryid));
		map.put("industryname", industryname);
		map.put("positionid", String.valueOf(positionid));
		map.put("positionname", positionname);
		map.put("secret_code", secret_code);
		map.put("openuid", openuid);
		map.put("avatar", avatar);
		map.put("gender", String.valueOf(gender));
	}

	@Override
	protected Void doInBackground(Void... params) {
		LoginAsyncTask.post(handler, Constants.host.register, map, false, 4, 5, true);
		return null;
	}
}
