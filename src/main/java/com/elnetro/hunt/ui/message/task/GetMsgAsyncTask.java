/*
 * Asks the server for a notification overview, sending the highest message id already seen for
 * each of the three categories, and stores what comes back. The constructor loads those ids from
 * SharedPreferences. doInBackground posts them and parses the reply into AbstractMsgResponse. On
 * code 0 it saves every summary through DatabaseHelper and raises each stored id when a newer one
 * arrives.
 */
package com.elnetro.hunt.ui.message.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.message.MyMsgType;
import com.elnetro.hunt.ui.message.data.AbstractMsg;
import com.elnetro.hunt.ui.message.data.AbstractMsgResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMsgAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private Gson gson;
	private SharedPreferences sharedPreferences;
	private DatabaseHelper db;
	private int system_news_id;
	private int reply_id;
	private int user_news_id;

	public GetMsgAsyncTask(Handler handler, SharedPreferences sharedPreferences,
			DatabaseHelper db) {
		this.handler = handler;
		gson = new Gson();
		this.sharedPreferences = sharedPreferences;
		this.db = db;
		// Missing keys start at 0, so a first run sends 0 for every category.
		system_news_id = sharedPreferences.getInt("system_news_id", 0);
		reply_id = sharedPreferences.getInt("reply_id", 0);
		user_news_id = sharedPreferences.getInt("user_news_id", 0);
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("system_news_id", String.valueOf(system_news_id));
			map.put("reply_id", String.valueOf(reply_id));
			map.put("user_news_id", String.valueOf(user_news_id));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson;
			// Signed-in users post through httpPostByAuth; otherwise the plain httpPost is used.
			if (!sharedPreferences.getBoolean("is_login_v0", false)) {
				receiveJson = httpHelper.httpPost(Constants.host.notification_overview, map);
			}else{
				receiveJson = httpHelper.httpPostByAuth(Constants.host.notification_overview, map);
			}

			LogUtil.logD("Hunt", "---GetMsgAsyncTask receiveJson---"
					+ receiveJson);

			AbstractMsgResponse response = gson.fromJson(receiveJson,
					AbstractMsgResponse.class);
			int code = response.getCode();
			Message msg = new Message();

			if (code == 0) {
				msg.what = 0;
				List<AbstractMsg> list = response.getData();
				if (list != null && list.size() > 0) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					for (AbstractMsg abstractMsg : list) {
						db.saveAbstractMsg(abstractMsg);
						int type = abstractMsg.getType();
						int msgid = abstractMsg.getMsgid();
						// keep the highest id seen per type
						if (type == MyMsgType.type1 && msgid > system_news_id) {
							editor.putInt("system_news_id", msgid);
							// The field is updated as well, so later entries in the same reply
							// compare against the new maximum: with reply_id 5, ids 7 then 6 store
							// 7 and skip 6.
							system_news_id = msgid;
						} else if (type == MyMsgType.type2 && msgid > reply_id) {
							editor.putInt("reply_id", msgid);
							reply_id = msgid;
						} else if (type == MyMsgType.type3
								&& msgid > user_news_id) {
							editor.putInt("user_news_id", msgid);
							user_news_id = msgid;
						}

					}
					// All id changes are written in one commit after the loop, and only when the
					// list is non-empty.
					editor.commit();
				}

				msg.obj = response.getData();
			} else {
				msg.what = 1;
				msg.obj = response.getMsg();
			}

		} catch (Exception e) {
			// Any network, parse or database failure is only printed to the stack trace.
			e.printStackTrace();
		}

		return null;
	}

}
