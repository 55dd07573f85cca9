package com.elnetro.hunt.ui.videointerview.task;

import android.os.AsyncTask;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传视频信息AsyncTask
 */
public class UploadVideoAsyncTask extends AsyncTask<Void, Void, Void>{

	private String recommendid;
	private String cc_videoid;
	private int width;
	private int height;
	private String duration;

	/**
	 * Carries the data for a single POST, so each instance is meant to run once.
	 */
	public UploadVideoAsyncTask(String recommendid, String cc_videoid, int width, int height, String duration) {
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
			// A null duration is sent as the literal text "null", because String.valueOf(Object)
			// returns that for null.
			map.put("duration", String.valueOf(duration));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.vidow_interview_upload, map);
			LogUtil.logD("Hunt", "---UploadVideoAsyncTask receiveJson---"+ receiveJson);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
