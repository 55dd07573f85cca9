/*
 * Sends a thumb-down for one tucao comment, identified by comment_id, in the background and only
 * logs the raw reply; no result reaches a caller. doInBackground is overridden to call doHttp
 * directly, and parseJson returns null.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 吐槽评论踩异步任务
 * 
 */
public class TucaoCommentThumbDownTask extends BaseTask {
	private String commentId;

	public TucaoCommentThumbDownTask(String commentId) {
		this.commentId = commentId;
	}

	@Override
	public String doHttp() throws Exception {
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("comment_id", commentId);
		String httpResult = new HttpHelper().httpPostByAuth(
				"http://203.0.113.10/v0/tucao/comment/thumbdown", args);
		return httpResult;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String httpResult = doHttp();
			LogUtil.logD("***** " + getClass().getSimpleName() + " httpResult *****" + httpResult);
		} catch (Exception e) {
			// Failures are printed and swallowed, so the caller cannot tell whether the vote was
			// recorded.
			e.printStackTrace();
		}
		return null;
	}

}
