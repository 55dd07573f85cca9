package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.myjson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.acount.data.UserInfo;

import org.json.JSONObject;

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
		try {
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.register, map);
			LogUtil.logD("Hunt", "---RegisterAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			Message msg = handler.obtainMessage();
			if (jsonObject.getInt("code") == 0) {
				msg.what = 4;
				msg.obj = new Gson().fromJson(jsonObject.getJSONObject("data").getString("user"), UserInfo.class);
			} else {
				msg.what = 5;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 5;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
