/*
 * Base for request tasks. doInBackground calls the subclass's doHttp, parses the reply as JSON,
 * and posts one Message to the handler. A code of 0 yields RESPONSE_OK with parseJson's result.
 * Any other code yields RESPONSE_ERROR with the server's msg, and any exception yields the
 * common_error string. Subclasses can change both what values by overriding getResponseOk and
 * getResponseError.
 */
package com.elnetro.hunt.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.R;
import com.elnetro.hunt.util.LogUtil;

import org.json.JSONObject;

public abstract class BaseTask extends AsyncTask<Void, Void, Void> {

	// 接口正常返回状态码
	protected static final int HTTP_NORMAL_CODE = 0;

	// 默认分页每页数量
	public static final int PAGE_COUNT = 20;

	// 响应成功消息
	public static final int RESPONSE_OK = 1;
	// 响应错误消息
	public static final int RESPONSE_ERROR = -10;

	protected Context context;
	protected Handler handler;

	public abstract String doHttp() throws Exception;

	public abstract Object parseJson(JSONObject object) throws Exception;

	public BaseTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Leaves context and handler null, and doInBackground uses both.
	 */
	public BaseTask() {
		
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		Message message = handler.obtainMessage();
		try {
			String httpResult = doHttp();
			LogUtil.logD("***** " + this.getClass().getSimpleName()
					+ " httpResult *****" + httpResult);
			JSONObject rootJsonObject = new JSONObject(httpResult);
			if (rootJsonObject.getInt("code") == HTTP_NORMAL_CODE) {
				message.what = getResponseOk();
				message.obj = parseJson(rootJsonObject);
			} else {
				message.what = getResponseError();// 请求错误,约定
				message.obj = rootJsonObject.getString("msg");
			}
		} catch (Exception e) {
			message.what = getResponseError();
			e.printStackTrace();
			message.obj = context.getString(R.string.common_error);
		}
		// A cancelled task's reply is dropped, so a newer request's list never gets it.
		if (!isCancelled()) {
			handler.sendMessage(message);
		}
		return null;
	}
	
	protected int getResponseOk() {
		return BaseTask.RESPONSE_OK;
	}
	
	protected int getResponseError() {
		return BaseTask.RESPONSE_ERROR;
	}

}
