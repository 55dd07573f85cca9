/*
 * Fetches the pending task list from the server on a background thread and reports it to the
 * caller's Handler as one Message. A response with code 0 becomes what 0 carrying a List of
 * TaskWaitData, or what 1 with a no-data text when the data object is too short to hold any tasks.
 * Any other code becomes what -1 with the server's msg text. Any exception, including unparsable
 * JSON, also yields what -1, carrying the common_error string resolved from the Context.
 */
package com.elnetro.hunt.activity.msg.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.msg.data.TaskWaitData;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程获取全部待处理任务列表
 */
public class TaskWaitListAsyncTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private Handler handler;

	public TaskWaitListAsyncTask(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httpRequester = new HttpHelper();
			String receiverJson = httpRequester.httpPostByAuth(
					MsgTaskUrl.task_wait_list, null);
			LogUtil.logD("-------DealApplyAsyncTask receiverJson------"
					+ receiverJson);

			JSONObject json = new JSONObject(receiverJson);
			// Obtained before branching so that every outcome fills in and sends this same
			// message.
			Message msg = handler.obtainMessage();
			int code = json.getInt("code");
			if (code == 0) {
				JSONObject dataJsonObject = json.getJSONObject("data");
				String dataJson = dataJsonObject.toString();
				// 有数据
				if (dataJson.length() > 20) {
					List<TaskWaitData> list = new ArrayList<TaskWaitData>();
					JSONArray array = dataJsonObject.getJSONArray("task_list");
					for (int i = 0; i < array.length(); i++) {
						TaskWaitData taskWaitData = new TaskWaitData();
						JSONObject tempJsonObject = array.getJSONObject(i);
						// optString and optInt fill missing fields with empty strings and 0
						// instead of throwing, so one incomplete item does not abort the whole
						// list.
						taskWaitData.setTask_id(tempJsonObject
								.optString("task_id"));
						taskWaitData.setTask_name(tempJsonObject
								.optString("task_name"));
						taskWaitData.setTask_content(tempJsonObject
								.optString("task_content"));
						taskWaitData.setTask_logo(tempJsonObject
								.optString("task_logo"));
						taskWaitData.setTask_type(tempJsonObject
								.optInt("task_type"));
						list.add(taskWaitData);
					}
					msg.what = 0;
					msg.obj = list;
				} else {
					msg.what = 1;
					msg.obj = "暂无数据";
				}
			} else {
				msg.what = -1;
				msg.obj = json.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// The Context is used only here, to resolve the fallback error text.
			handler.sendMessage(handler.obtainMessage(-1, context
					.getString(R.string.common_error)));
		}
		return null;
	}

}
