/*
 * Removes one work-experience entry by posting its work_id with the owning resume_id to the
 * delete_work endpoint, with authentication. parseJson returns null. No response code is
 * overridden, so BaseTask's own codes are used.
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
 * 删除工作经历
 *
 */
public class DeleteWorkExperienceTask extends BaseTask {

	private String workId;
	private String resumeId;

	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("work_id", workId);
		paramMap.put("resume_id", resumeId);
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.10/v0/resume/delete_work", paramMap);
	}

	public DeleteWorkExperienceTask(Context context, Handler handler, String workId, String resumeId) {
		super(context, handler);
		this.workId = workId;
		this.resumeId = resumeId;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

}
