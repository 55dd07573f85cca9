/*
 * Fetches an upload token for the given bucket and passes it to a Handler. On success it sends
 * what 0 with obj set to the "uptoken" string from the reply's "data" object; on failure it sends
 * what -1 with an error string. The request goes through HttpHelper.httpPost, not httpPostByAuth
 * as in the other tasks. The public static strings are not read inside this class.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.R;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QiniuGetTokenTask extends AsyncTask<Void, Void, Void> {
	public static String rr_feed_pics="rr-feed-pics";
	public static String rr_tucao_pics="rr-tucao-pics";
	public static String rrlt_image_msg="rrlt-image-msg";
	private Context context;
	private Handler handler;
	private String bucket;
	
	public QiniuGetTokenTask(Handler handler,Context context,String bucket) {
		this.handler=handler;
		this.context=context;
		this.bucket=bucket;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper=new HttpHelper();
			String url="http://203.0.113.10/v0/public/get_qiniu_upload_token";
			Map<String, String> args=new HashMap<String,String>();
			args.put("bucket", bucket);
			
			String receiverJson=httphelper.httpPost(url,args);
			JSONObject dataObject=new JSONObject(receiverJson);
			int code=dataObject.getInt("code");
			if (code==0) {
				JSONObject dataJsonObject=dataObject.getJSONObject("data");
				// optString returns an empty string when "uptoken" is absent, so a success message
				// can carry "" instead of failing. A missing "data" object, by contrast, throws
				// and goes to the catch.
				String uptoken=dataJsonObject.optString("uptoken");
				
				Message msg = new Message();
				msg.obj = uptoken;
				msg.what = 0;
				handler.sendMessage(msg);
			}else{
				Message msg=handler.obtainMessage();
				msg.obj=dataObject.getString("msg");
				msg.what=-1;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a body that is not JSON, becomes what -1 with the
			// common_error text.
			handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
		}
		
		return null;
	}
}
