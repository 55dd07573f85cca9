package com.elnetro.hunt.ui.platformh.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts changed industries and up to three position ids to the update endpoint in the background.
 * It reports to the caller's Handler with what 2 on success and what 3 plus a message otherwise.
 * Apart from the endpoint and the reply codes it matches HApplyAsyncTask. Apply uses 0/1, update
 * 2/3 and detail 4/5, so no code is shared and one Handler can take replies from all three tasks.
 */
public class HUpdateAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String expert_industry_ids;
	private String expert_position_id1;
	private String expert_position_id2;
	private String expert_position_id3;
	
	
	/**
	 * Splits positionids on commas in the same way as HApplyAsyncTask: "7" fills only id1. Empty
	 * or null input leaves all three ids null, and entries after the third are dropped.
	 */
	public HUpdateAsyncTask(Handler handler, String expert_industry_ids, String positionids) {
		this.handler = handler;
		this.expert_industry_ids =expert_industry_ids;
		
		if (!TextUtils.isEmpty(positionids)) {
			
			String[] strs = positionids.split(",");
			for (int i = 0; i < strs.length; i++) {
				if (i == 0) {
					expert_position_id1 = strs[0];
				} else if (i == 1) {
					expert_position_id2 = strs[1];
				} else {
					expert_position_id3 = strs[2];
				}

			}
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("expert_industry_ids", expert_industry_ids);
			map.put("expert_position_id1", expert_position_id1);
			map.put("expert_position_id2", expert_position_id2);
			map.put("expert_position_id3", expert_position_id3);

			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(Constants.host.h_update, map);
			LogUtil.logD("Hunt", "---HUpdateAsyncTask---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");

			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				msg.what = 2;
			} else {
				msg.what = 3;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = "网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
