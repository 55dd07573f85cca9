/*
 * Loads one page of tucao entries and delivers them to a Handler as a List<Tucao>, with what 0 on
 * success or what -1 with an error string. The constructor fixes page and count. If setOnlyMine is
 * wanted, it must be called before execute, because doInBackground reads only_mine when building
 * the request. The JSON is parsed by hand into Tucao and PicInfo objects, and the raw reply for an
 * unfiltered first page is also saved to shared preferences under "tucao_history_data".
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.data.PicInfo;
import com.elnetro.hunt.activity.lietouquan.data.Tucao;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TucaoListTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private Handler handler;
	private int page;
	private int count;
	/**
	 * Stays null unless setOnlyMine runs; while it is null, the only_mine key is not sent.
	 */
	private String only_mine;

	public TucaoListTask(Context context, Handler handler, int page, int count) {
		this.handler = handler;
		this.context = context;
		this.page = page;
		this.count = count;
	}
	
	/**
	 * 设置只加载我自己发表的吐槽
	 */
	public void setOnlyMine() {
		this.only_mine="1";
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("page", String.valueOf(page));
			map.put("count", String.valueOf(count));
			if (!TextUtils.isEmpty(only_mine)) {
				map.put("only_mine", only_mine);
			}
			HttpHelper httphelper = new HttpHelper();
			String receiverJson = httphelper.httpPostByAuth(
					"http://203.0.113.10/v0/tucao/list", map);
			LogUtil.logD("-----TucaoListTask receiverJson-----" + receiverJson);
			Message msg = handler.obtainMessage();
			JSONObject jsonObject = new JSONObject(receiverJson);
			int code = jsonObject.getInt("code");
			if (code == 0) {
				// Only page 1 of the unfiltered list is cached, so a later page or an only-mine
				// request never overwrites it. The raw string is stored before the list is parsed,
				// so it is saved even if reading "data" below throws. commit writes synchronously,
				// which runs here on the background thread.
				if (page == 1 && TextUtils.isEmpty(only_mine)) {
					SharedPreferences.Editor editor = HuntApplication.getInstance().sharedPreferences
							.edit();
					editor.putString("tucao_history_data", receiverJson);
					editor.commit();
				}
				msg.what = 0;
				List<Tucao> list = new ArrayList<Tucao>();
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				JSONArray array = dataJsonObject.getJSONArray("tucao_list");
				// getJSONArray throws when "tucao_list" is missing, so any array reaching this
				// check exists. An empty array yields an empty list with what 0.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						Tucao tucao = new Tucao();
						JSONObject tempJsonObject = array.getJSONObject(i);
						// The opt getters fill absent fields with 0 for ints and "" for strings
						// instead of throwing, so an incomplete entry does not fail the whole
						// page.
						tucao.setAlready_thumbup(tempJsonObject.optInt("already_thumbup"));
						tucao.setAt(tempJsonObject.optString("at"));
						tucao.setColor_key(tempJsonObject.optInt("color_key"));
						tucao.setComment_count(tempJsonObject.optInt("comment_count"));
						tucao.setContent(tempJsonObject.optString("content"));
						tucao.setCreated_at(tempJsonObject.optString("created_at"));
						tucao.setTc_id(tempJsonObject.optString("tc_id"));
						tucao.setThumbup_count(tempJsonObject.optInt("thumbup_count"));
						tucao.setUser_id(tempJsonObject.optString("user_id"));
						
						List<PicInfo> pics = new ArrayList<PicInfo>();
						JSONArray imageArray = tempJsonObject
								.optJSONArray("pics");
						// A tucao without a "pics" array still gets a non-null, empty pics list.
						if (imageArray != null) {
							for (int j = 0; j < imageArray.length(); j++) {
								PicInfo picInfo = new PicInfo();
								JSONObject imageTJsonObject = imageArray
										.getJSONObject(j);
								picInfo.setPic_url(imageTJsonObject.optString("pic_url"));
								pics.add(picInfo);
							}
						}
						tucao.setPics(pics);
						
						list.add(tucao);
					}
				}
				msg.obj = list;
			} else {
				msg.what = -1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(-1, context
					.getString(R.string.common_error)));
		}
		return null;
	}
}
