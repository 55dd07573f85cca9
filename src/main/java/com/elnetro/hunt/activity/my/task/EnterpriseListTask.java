/*
 * Fetches the companies linked to a user id from the hunter company list endpoint and turns
 * data.company into a List of Company. Each array element yields one Company with id, name, logo
 * and position title, kept in server order. Codes 2 and -1 are supplied to BaseTask for success
 * and failure.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.entity.Company;
import com.elnetro.hunt.util.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取Hunter公司任务
 *
 */
public class EnterpriseListTask extends BaseTask {

	private String userId;
	
	public static final int RESPONSE_OK = 2;    //获取成功
	public static final int RESPONSE_ERROR = -1; //获取失败

	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", userId);
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.20/v0/hunter/company/list", paramMap);
	}

	public EnterpriseListTask(Context context, Handler handler, String userId) {
		super(context, handler);
		this.userId = userId;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		// An empty company array yields an empty list, not null. A missing data or company key
		// throws out of parseJson.
		JSONArray companyJsonArray = rootJsonObject.getJSONObject("data").getJSONArray("company");
		List<Company> companies = new ArrayList<Company>();
		int count = companyJsonArray.length();
		for (int i = 0; i < count; i++) {
			JSONObject companyJsonObject = companyJsonArray.getJSONObject(i);
			Company company = new Company();
			// getString throws if any of the four keys is absent, so one malformed element fails
			// the whole parse rather than being skipped.
			company.setId(companyJsonObject.getString("id"));
			company.setName(companyJsonObject.getString("company_name"));
			company.setLogo(companyJsonObject.getString("company_logo"));
			company.setPositionName(companyJsonObject.getString("position_name"));
			companies.add(company);
		}
		return companies;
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
