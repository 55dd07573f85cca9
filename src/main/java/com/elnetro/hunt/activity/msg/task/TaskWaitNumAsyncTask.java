/*
 * Asks the server for the number of pending tasks on a background thread and, when the response
 * code is 0, sends the integer task_num to the Handler as a message with what 10. For any other
 * code, or any exception, no message is sent, so the receiver keeps whatever count it already
 * shows.
 */
package com.elnetro.hunt.activity.msg.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import org.json.JSONObject;

/**
 * 远程获取全部待处理任务数
 */
public class TaskWaitNumAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	public TaskWaitNumAsyncTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httpRequester = new HttpHelper();
			String receiverJson = httpRequester.httpPostByAuth(
					MsgTaskUrl.task_wait_num, null);
			LogUtil.logD("-------TaskWaitNumAsyncTask receiverJson------"
					+ receiverJson);

			JSONObject json = new JSONObject(receiverJson);
			int code = json.getInt("code");
			if (code == 0) {
				JSONObject dataJsonObject = json.getJSONObject("data");
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = dataJsonObject.getInt("task_num");
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
