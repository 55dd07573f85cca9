/*
 * Sends a resume's bio text to the server as an authenticated form POST and reports success under
 * its own response code. The constructor captures the resume id, bio id and new content, doHttp
 * turns them into form arguments and returns the raw response body, and parseJson yields no data.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateBioTask extends BaseTask {

	/**
	 * Code returned by getResponseOk. UpdateResumeTask uses 2 and UploadAvatarTask uses 5, so each
	 * of these tasks has a distinct number.
	 */
	public static final int RESPONSE_OK = 3;

	private String resumeId;
	private String bioId;
	private String bioContent;

	public UpdateBioTask(Context context, Handler handler, String resumeId,
			String bioId, String bioContent) {
		super(context, handler);

		this.resumeId = resumeId;
		this.bioId = bioId;
		this.bioContent = bioContent;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> args = new HashMap<String, String>();
		args.put("resume_id", resumeId);
		args.put("bio_id", bioId);
		args.put("bio_content", bioContent);

		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth(
				"http://203.0.113.10/v0/resume/update_bio", args);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}

}
