/*
 * Uploads an avatar image file from a local path to the user avatar endpoint and returns the
 * server's URL for it. doHttp passes null for the extra arguments, together with the file path, to
 * httpUpload. parseJson reads data.avatarurl as the task's result.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import org.json.JSONObject;

public class UploadAvatarTask extends BaseTask {

	public static final int RESPONSE_OK = 5;

	private String filePath;

	public UploadAvatarTask(Context context, Handler handler, String filePath) {
		super(context, handler);

		this.filePath = filePath;
	}

	@Override
	public String doHttp() throws Exception {
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpUpload(
				"http://203.0.113.20/v0/user/update_avatar", null, filePath);
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		String avatarUrl = rootJsonObject.getJSONObject("data").getString(
				"avatarurl");
		return avatarUrl;
	}

	@Override
	protected int getResponseOk() {
		return RESPONSE_OK;
	}

}
