/*
 * Fetches one position's details by id and turns the response into a Position. doHttp sends the id
 * with channel "2" to the detail endpoint through HttpHelper's authenticated post. parseJson then
 * reads the "data" object and copies the required fields with getString, which throws
 * JSONException when a key is absent. The reward, publisher ("h_info") and company logo ("c_info")
 * sections are optional and guarded by has(), so a Position may come back without a reward,
 * publish user or logo.
 */
package com.elnetro.hunt.activity.find.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LietouquanPositionDetailTask extends BaseTask {
	/**
	 * Result codes returned by getResponseOk and getResponseError. They differ from the codes used
	 * by UnfavoritePositionTask (4) and OverviewTask (-6).
	 */
	public static final int RESPONSE_OK = 2;
	public static final int RESPONSE_ERROR = -2;

	private String positionId;

	public LietouquanPositionDetailTask(Context context,
			Handler handler, String positionId) {
		super(context,handler);

		this.positionId = positionId;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("positionid", positionId);
		params.put("channel", "2");

		HttpHelper httpHelper = new HttpHelper();
		String response = httpHelper.httpPostByAuth(
				"http://203.0.113.10/v0/position/detail", params);

		return response;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		JSONObject dataJsonObject = rootJsonObject.getJSONObject("data");

		Position position = new Position();
		position.setId(dataJsonObject.getString("positionid"));
		position.setName(dataJsonObject.getString("name"));
		position.setCompanyName(dataJsonObject.getString("companyname"));
		position.setSalaryName(dataJsonObject.getString("salary"));
		position.setIndustryName(dataJsonObject.getString("industry"));
		position.setLevel(dataJsonObject.getString("position_level_name"));
		position.setWorkyear(dataJsonObject.getString("workyear"));
		position.setEduLevel(dataJsonObject.getString("edulevel"));
		position.setSkill(dataJsonObject.getString("keypoint"));
		position.setDescription(dataJsonObject.getString("description"));
		position.setWelfare(dataJsonObject.getString("temptation"));
		position.setFavorited(dataJsonObject.getString("favorited"));
		position.setSourceType(dataJsonObject.getString("source_type"));
		if (dataJsonObject.has("reward")) {
			// Example: "8" has length 1 and becomes "8%", while "100" has length 3 and so already
			// becomes "100元".
			String reward = dataJsonObject.getString("reward");
			// short values are percentages, longer ones are amounts in yuan
			if (reward.length() < 3)
				position.setReward(reward + "%");
			else
				position.setReward(reward + "元");
		}
		// Once h_info is present, all six of its fields are required, so a missing one aborts the
		// whole parse.
		if (dataJsonObject.has("h_info")) {
			JSONObject subDataJsonObject = dataJsonObject
					.getJSONObject("h_info");
			User publishUser = new User();
			publishUser.setAvatar(subDataJsonObject.getString("avatar"));
			publishUser.setName(subDataJsonObject.getString("name"));
			publishUser.setPosition(subDataJsonObject.getString("position_name"));
			publishUser.setCompany(subDataJsonObject.getString("company_name"));
			publishUser.setId(subDataJsonObject.getString("user_id"));
			
			// Only the vip flag is copied into HuntInfo. The HuntInfo is attached to the user, and
			// the user is then attached to the position.
			HuntInfo huntInfo = new HuntInfo();
			huntInfo.setIs_vip(subDataJsonObject.getString("is_vip"));
			
			publishUser.setHuntInfo(huntInfo);
			position.setPublishUser(publishUser);
		}
		if (dataJsonObject.has("c_info")) {
			JSONObject c_info = dataJsonObject
					.getJSONObject("c_info");
			position.setLogo(c_info.getString("logo"));
		}
		return position;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}

	@Override
	protected int getResponseError() {
		return RESPONSE_ERROR;
	}
}
