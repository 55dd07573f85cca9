/*
 * Requests skill suggestions for a desired position name on an AsyncTask background thread and
 * reports the result through the given Handler. A response code of 0 stores the parsed skills in
 * the application singleton and then sends what=3. Any other code sends what=-1 with the server's
 * msg, and any exception sends -1 with the common_error string. It calls HttpHelper.httpPost
 * rather than the httpPostByAuth used by the other tasks.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.R;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Skill;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据意向职位的技能推荐
 * 
 * 
 */
public class SkillRecommendTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private Context context;
	private String hopePositionName;

	public SkillRecommendTask(Context context, Handler handler, String hopePositionName) {
		this.handler = handler;
		this.context = context;
		this.hopePositionName = hopePositionName;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String resultJson = doHttp();
			LogUtil.logD("-----SkillRecommendTask resultJson-----" + resultJson);
			JSONObject rootJsonObject = new JSONObject(resultJson);
			// The message is delivered on the handler's thread, so UI code that reacts to it does
			// not run on this background thread.
			Message message = handler.obtainMessage();
			// saveRecommendSkills runs before sendMessage, so a handler reacting to what=3 can
			// already read the new skills from HuntApplication.
			if (rootJsonObject.getInt("code") == 0) {
				message.what = 3;
				saveRecommendSkills(rootJsonObject);
			} else {
				message.what = -1;
				message.obj = rootJsonObject.getString("msg");
			}
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			// Network, parse and missing-key failures all become the same -1 message carrying a
			// generic localized string.
			handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
		}
		return null;
	}

	private String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("position_name", hopePositionName);
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPost("http://203.0.113.10/v0/resume/skill_recommend", paramMap);
	}

	/**
	 * 保存推荐的技能
	 * 
	 * @param rootJsonObject
	 * @throws Exception
	 */
	private void saveRecommendSkills(JSONObject rootJsonObject) throws Exception {
		// Parse errors are swallowed here. A malformed skill list still leads to what=3 and leaves
		// the previously stored recommended skills in place.
		try {
			List<Skill> recommendSkills = new ArrayList<Skill>();
			JSONArray skillJsonArray = rootJsonObject.getJSONObject("data").getJSONArray("skill_name");
			// Each string in data.skill_name becomes one Skill, in array order; an empty array
			// stores an empty list.
			for (int i = 0; i < skillJsonArray.length(); i++) {
				Skill skill = new Skill();
				skill.setSkill_name(skillJsonArray.getString(i));
				recommendSkills.add(skill);
			}
			HuntApplication.getInstance().setRecommendSkills(recommendSkills);
		} catch (Exception e) {
			// 解析失败时忽略，不影响结果
		}
	}

}
