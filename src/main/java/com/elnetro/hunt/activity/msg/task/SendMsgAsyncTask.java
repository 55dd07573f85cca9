/*
 * Sends one chat message to msg/send on a background thread and reports the reply to the caller's
 * Handler. The constructor sets the required fields, while setQinniuPicsKey and setPositionId add
 * optional ones. Those setters must be called before execute, because doInBackground reads the
 * fields once on the background thread. Code 0 sends what 0 with getData(), a non-zero code sends
 * what 3 with getMsg(), and an exception sends what -1 with the localized common_error string, so
 * the Handler has to treat both 3 and -1 as failures.
 */
package com.elnetro.hunt.activity.msg.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.msg.data.MsgDataResponse;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class SendMsgAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private Context context;
	private String touid;
	private String content;
	private String startid;
	private String msg_type;
	private String qiniu_pics_key;
	private String position_id;
	
	public SendMsgAsyncTask(Context context, Handler handler, String touid , String content,String startid, String msg_type){
		this.handler = handler;
		this.context = context;
		this.touid = touid;
		this.content = content;
		this.startid = startid;
		this.msg_type = msg_type;
	}
	
	public void setQinniuPicsKey(String qiniu_pics_key){
		this.qiniu_pics_key = qiniu_pics_key;
	}
	
	public void setPositionId(String position_id){
		this.position_id = position_id;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			Map<String, String> args = new HashMap<String, String>();
			args.put("touid", touid);
			// Empty or null optional fields are left out of the request entirely; for example, a
			// message with no text sends no content key.
			if(!TextUtils.isEmpty(content)){
				args.put("content", content);
			}
			args.put("startid", startid);
			args.put("msg_type", msg_type);
			if(!TextUtils.isEmpty(qiniu_pics_key)){
				args.put("qiniu_pics_key", qiniu_pics_key);
			}
			if(!TextUtils.isEmpty(position_id)){
				args.put("position_id", position_id);
			}
			LogUtil.logD("-------SendMsgAsyncTask ------" + args.toString());
			
			HttpHelper httpHelper = new HttpHelper();
			String resultJson = httpHelper.httpPostByAuth(MsgTaskUrl.message_send, args);
			LogUtil.logD("-------SendMsgAsyncTask receiverJson------" + resultJson);
			
			Gson gson = new Gson();
			MsgDataResponse response = gson.fromJson(resultJson, MsgDataResponse.class);
			Message msg = handler.obtainMessage();
			int code = response.getCode();
			if(code==0){
				msg.what = 0;
				msg.obj = response.getData();
			}else {
				msg.what = 3;
				msg.obj = response.getMsg();
			}
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(-1, this.context.getString(R.string.common_error)));
		}
		return null;
	}
}
