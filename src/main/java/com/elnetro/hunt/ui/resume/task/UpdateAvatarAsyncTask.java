/*
 * Uploads an avatar image in the background as a multipart request. It sends the resume id as a
 * form value and the bytes under the file part userfile, then reports to the caller's Handler.
 * setType must be called before execute to pick the target: type 1 switches to the personal-info
 * avatar endpoint, and every other value keeps the default one. On code 0, message 4 carries the
 * returned avatar URL in obj; otherwise message 5 carries a text.
 */
package com.elnetro.hunt.ui.resume.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateAvatarAsyncTask  extends AsyncTask<Void, Void, Void>{

	private Handler handler;
	private Context context;
	private String resumeid;
	private byte[] avatarData;
	private int type = 0;//0-更新简历头像；1-更新个人中心头像
	
	public UpdateAvatarAsyncTask(Handler handler, 
			Context context, String resumeid, byte[] avatarData) {
		this.handler = handler;
		this.avatarData = avatarData;
		this.context = context;
		this.resumeid = resumeid;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			// Form values go in a map of Object for the multipart helper, while the image goes in
			// a separate map of byte arrays keyed by part name.
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("resumeid", resumeid);
			Map<String,byte[]> datas = new HashMap<String, byte[]>();
			datas.put("userfile", avatarData);
			HttpHelper httpHelper = new HttpHelper();
			String url = Constants.host.update_avatar;
			if(type==1){
				url = Constants.host.update_personal_info_avatar;
			}
			String receiveJson = httpHelper.httpMultipartUploadByAuth(url, map, datas, context);
			LogUtil.logD("Hunt", "---UpdateAvatarAsyncTask---"+receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if(errorCode == 0){
				msg.what = 4;
				String data = jsonObject.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				msg.obj = jsonObject2.getString("avatarurl");
			}else{
				msg.what = 5;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 5;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
