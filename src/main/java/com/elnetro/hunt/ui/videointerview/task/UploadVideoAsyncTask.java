/*
 * Posts the details of a recorded video to the server on a background thread and reports the
 * result to the caller's Handler. The request sends the recommendation id and the video id, plus
 * width, height and duration as strings. The reply is parsed as JSON, and its code field chooses
 * the message.
 */
package com.elnetro.hunt.ui.videointerview.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传视频信息AsyncTask，结果发给handler：what 3 成功，what 2 失败（obj 为提示文字）
 */
public class UploadVideoAsyncTask extends AsyncTask<Void, Void, Void>{

	private Handler handler;
	private String recommendid;
	private String cc_videoid;
	private int width;
	private int height;
	private String duration;

	public UploadVideoAsyncTask(Handler handler, String recommendid, String cc_videoid, int width, int height, String duration) {
		this.handler = handler;
		this.recommendid = recommendid;
		this.cc_videoid = cc_videoid;
		this.width = width;
		this.height = height;
		this.duration = duration;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("recommendid", recommendid);
			map.put("cc_videoid", cc_videoid);
			map.put("width", String.valueOf(width));
			map.put("height", String.valueOf(height));
			// duration is typed String, so String.valueOf(Object) is used, and a null duration is
			// sent as the text "null" rather than throwing.
			map.put("duration", String.valueOf(duration));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.vidow_interview_upload, map);
			LogUtil.logD("Hunt", "---UploadVideoAsyncTask receiveJson---"+ receiveJson);
			// A thrown request error, a non-JSON reply, or a reply missing code or msg all fall
			// into the catch, which sends failure what 2 with a generic network-error text.
			JSONObject jsonObject = new JSONObject(receiveJson);
			// obtainMessage binds the message to this handler, so sendMessage delivers it on the
			// handler's own thread, not this background one.
			Message msg = handler.obtainMessage();
			if (jsonObject.getInt("code") == 0) {
				msg.what = 3;
			} else {
				msg.what = 2;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(2, "网络连接异常").sendToTarget();
		}
		return null;
	}
}
