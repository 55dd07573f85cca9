/*
 * Fetches the search keyword data on an AsyncTask background thread, caches it in the
 * application's shared preferences with a refresh timestamp, and reports the outcome to the
 * handler: what 0 on success, what 1 with a message on failure.
 */
package com.elnetro.hunt.activity.find.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.R;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import org.json.JSONObject;

/**
 * 获取搜索关键字
 *
 */
public class KeywordAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private Context context;
	public KeywordAsyncTask(Context context,Handler handler){
		this.handler = handler;
		this.context = context;
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			HuntApplication application = HuntApplication.getInstance();
			SharedPreferences sharedPreferences = application.sharedPreferences;
			String url = "http://203.0.113.10/v0/position/pos_com_keywords";
			HttpHelper httpHelper = new HttpHelper();
			String receiverJson = httpHelper.httpGet(url);
			LogUtil.logD("-------KeywordAsyncTask receiverJson------"+receiverJson);
			JSONObject resultJson = new JSONObject(receiverJson);
			Message msg = handler.obtainMessage();
			// A code of 0 marks success; any other code forwards the server's msg text.
			if(resultJson.getInt("code")==0){
				String searchKeyword = resultJson.getString("data");
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("searchKeyword", searchKeyword);
				editor.putLong("searchKeywordRefreshTime", System.currentTimeMillis());
				// commit writes synchronously off the main thread, so the keyword is stored before
				// the handler hears of success.
				editor.commit();		
				msg.what = 0;
			}else{
				msg.what = 1;
				msg.obj = resultJson.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1,
					context.getString(R.string.common_error)));
		}
		return null;
	}

}
