/*
 * Closes a posted position by sending its id with is_off=1 to the general position edit endpoint,
 * with authentication. Nothing is parsed from the reply. The task supplies 2 for success and -2
 * for failure to BaseTask.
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
 * 关闭职位任务
 *
 */
public class ClosePositionTask extends BaseTask {

	private String positionId;

	public static final int RESPONSE_OK = 2; // 关闭成功
	public static final int RESPONSE_ERROR = -2; // 关闭失败

	@Override
	public String doHttp() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("position_id", positionId);
		// is_off=1 is what makes this edit call a close. No other position fields are sent.
		paramMap.put("is_off", "1");
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth("http://203.0.113.20/v0/hposition/edit", paramMap);
	}

	public ClosePositionTask(Context context, Handler handler, String positionId) {
		super(context, handler);
		this.positionId = positionId;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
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
