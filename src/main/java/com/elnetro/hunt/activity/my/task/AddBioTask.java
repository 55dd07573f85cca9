/*
 * Posts a resume's self-introduction, with the resume id, to the add_bio endpoint through the
 * authenticated POST helper. No payload is read from the reply: parseJson returns null, and
 * getResponseOk supplies 2 to BaseTask as this task's success code.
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
 * 添加自我介绍
 *
 */
public class AddBioTask extends BaseTask {

	private String resumeId;
	private String bioContent;
	
	public static final int RESPONSE_OK = 2;  //添加成功
	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("resume_id", resumeId);
		paramMap.put("bio_content", bioContent);
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.10/v0/resume/add_bio", paramMap);
	}

	public AddBioTask(Context context, Handler handler, String resumeId, String bioContent) {
		super(context, handler);
		this.resumeId = resumeId;
		this.bioContent = bioContent;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		// No data is extracted from the response body for this request.
		return null;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}

}
