/*
 * Fetches hot words for a given word_type by posting it to the sync endpoint, then maps the "data"
 * object onto HotWordsReponseData with Gson. When the keyword list is non-empty, it saves the
 * keywords through the DBHelper singleton and sends the handler an empty message 0. A null or
 * empty list, a nonzero code or an exception sends nothing to the handler.
 */
package com.elnetro.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.data.HotWordsReponseData;
import com.elnetro.hunt.data.Keywords;
import com.elnetro.hunt.db.DBHelper;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HotWordsAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	
	private int word_type = 2;

	public HotWordsAsyncTask(Handler handler,int word_type) {
		this.handler = handler;
		this.word_type = word_type;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("word_type", String.valueOf(word_type));
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.sync, map);
			LogUtil.logD("Hunt","---HotWordsAsyncTask receiveJson---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				msg.what = 0;
				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				HotWordsReponseData response = gson.fromJson(data,
						HotWordsReponseData.class);
				List<Keywords> keywords = response.getKeywords();
				// Without keywords nothing is saved and no message is sent, so the caller cannot
				// tell this case from a failed request.
				if (keywords != null && keywords.size() > 0) {
					// The save comes before the notification, so whoever handles message 0 can
					// read the new keywords from the database.
					DBHelper.getInstance().saveKeywords(keywords);
					handler.sendEmptyMessage(0);
				}
				msg.obj = response;
			} else {
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = "网络连接异常";
		}
		return null;
	}
}
