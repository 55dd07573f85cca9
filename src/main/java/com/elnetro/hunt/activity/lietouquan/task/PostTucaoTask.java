/*
 * Publishes a new tucao from a background thread and reports to a Handler. It sends what 0 when
 * the JSON reply's "code" is zero, and what -1 otherwise, with the reply's "msg" or the
 * common_error string. The optional fields qiniu_pics_key and at are added to the required content
 * only when they hold text, so a caller may pass null for either.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elnetro.hunt.R;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostTucaoTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private Handler handler;
	private String content;
	private String qiniu_pics_key;
	private String at;

	public PostTucaoTask(Context context, Handler handler, String content, String qiniu_pics_key, String at) {
		this.handler = handler;
		this.context = context;
		this.content = content;
		this.qiniu_pics_key = qiniu_pics_key;
		this.at = at;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			Map<String,String> map = new HashMap<String, String>();
			map.put("content", content);
			// The two optional fields are checked separately, so a post may carry pictures, at,
			// both or neither.
			if (!TextUtils.isEmpty(qiniu_pics_key)) {
				map.put("qiniu_pics_key", qiniu_pics_key);
			}
			if (!TextUtils.isEmpty(at)) {
				map.put("at", at);
			}
			String url="http://203.0.113.10/v0/tucao/post";
			HttpHelper httphelper=new HttpHelper();
			String receiverJson = httphelper.httpPostByAuth(url, map);
			LogUtil.logD("-----PostTucaoTask receiverJson-----"+receiverJson);
			Message msg = handler.obtainMessage();
			JSONObject jsonObject=new JSONObject(receiverJson);
			int code=jsonObject.getInt("code");
			if (code==0) {
				msg.what=0;
			}else{
				msg.what=-1;
				msg.obj=jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the request or the parsing still answers the Handler with what -1.
			handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
		}
		return null;
	}
}
