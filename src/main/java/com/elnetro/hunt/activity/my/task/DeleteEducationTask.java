/*
 * Removes one education entry by posting its edu_id with the owning resume_id to the
 * delete_education endpoint, with authentication. parseJson returns null. Neither getResponseOk
 * nor getResponseError is overridden, so BaseTask's own codes apply.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除教育经历
 *
 */
public class DeleteEducationTask extends BaseTask {

	// 教育id
	private String eduId;
	private String resumeId;

	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("edu_id", eduId);
		paramMap.put("resume_id", resumeId);
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.10/v0/resume/delete_education", paramMap);
	}

	public DeleteEducationTask(Context context, Handler handler, String eduId, String resumeId) {
		super(context, handler);
		this.eduId = eduId;
		this.resumeId = resumeId;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

}
