/*
 * Deletes a company from the hunter's list by posting only its id, with authentication. parseJson
 * returns the same Company object given to the constructor, which tells the receiver which entry
 * was removed. Codes 3 and -2 are supplied to BaseTask for success and failure.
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
 * 删除公司任务
 * 
 * 
 */
public class DeleteEnterpriseTask extends BaseTask {

	private Company company;

	public static final int RESPONSE_OK = 3; // 删除成功
	public static final int RESPONSE_ERROR = -2; // 删除失败

	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		// company must be non-null with its id set before the task runs; a null company throws
		// NullPointerException here.
		paramMap.put("id", company.getId());
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.20/v0/hunter/company/del", paramMap);
	}

	public DeleteEnterpriseTask(Context context, Handler handler, Company company) {
		super(context, handler);
		this.company = company;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return company;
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
