package com.elnetro.hunt.activity.account.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.HttpHelper;

import org.json.JSONObject;

/**
 * @name PublicDataTask
 * @description 获取公共数据（城市、行业职能、薪资、工作年限、职位难度、学历、悬赏），
 *              data整体缓存为publicDataJson，由ParseSharedPreferenceJson解析
 *
 * data的key（每项都是数组，筛选用的"不限"项由服务端放在数组里）：
 * city、hot_city: [{cityid, cityname, pinyin_first, pinyin_second, pinyin_full}]（拼音小写）
 * industry: [{industryid, industryname, positions: [{positionid, positionname}]}]
 * salary: [{salaryid, salaryname, salary_min, salary_max}]（salary_max为"0"表示不限）
 * workyear: [{workyearid, workyearname}]
 * level: [{levelid, levelname}]
 * educational: [{educationalid, educationalname}]
 * reward: [{rewardid, rewardname}]
 */
public class PublicDataTask extends BaseTask {

	public static final int RESPONSE_OK = 99;
	public static final int RESPONSE_ERROR = -99;

	public PublicDataTask(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public String doHttp() throws Exception {
		return new HttpHelper().httpPost("http://203.0.113.10/v0/data/public", null);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		JSONObject dataJsonObject = rootJsonObject.getJSONObject("data");
		HuntApplication.getInstance().sharedPreferences.edit().putString("publicDataJson", dataJsonObject.toString()).commit();
		return null;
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
