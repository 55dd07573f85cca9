/*
 * Adds a company, with a position title, to the hunter's company list through an authenticated
 * POST. It then builds a Company from the values it sent plus the id the server returns at
 * data.id. It supplies 4 and -3 to BaseTask as its success and error codes.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.entity.Company;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加公司
 *
 */
public class AddEnterpriseTask extends BaseTask {

	private String companyName;
	private String positionName;
	
	public static final int RESPONSE_ERROR = -3;
	public static final int RESPONSE_OK = 4;

	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("company_name", companyName);
		paramMap.put("position_name", positionName);
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.20/v0/hunter/company/add", paramMap);
	}

	public AddEnterpriseTask(Context context, Handler handler, String companyName, String positionName) {
		super(context, handler);
		this.companyName = companyName;
		this.positionName = positionName;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		// Name and position title come from the request fields, not the response, so the returned
		// Company holds exactly what was submitted. Only the id is read from the server, and
		// getString throws if data.id is absent.
		Company company = new Company();
		company.setName(companyName);
		company.setPositionName(positionName);
		company.setId(rootJsonObject.getJSONObject("data").getString("id"));
		return company;
	}

	@Override
	protected int getResponseError() {
		return RESPONSE_ERROR;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}

}
