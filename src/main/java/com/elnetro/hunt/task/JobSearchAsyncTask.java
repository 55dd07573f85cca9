/*
 * Runs one job search off the main thread and reports the outcome to the caller's Handler as a
 * single Message. The ten filter values from the constructor are posted as string form fields to
 * the search endpoint, and the JSON reply is parsed with Gson. what 0 carries the list of
 * PositionInfo results. what 1 carries text: the server's msg, or a fixed network-error text when
 * any exception occurs.
 */
package com.elnetro.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.data.PositionInfo;
import com.elnetro.hunt.data.PositionInfoResponse;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobSearchAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private Handler handler;
	private String key;
	private int cityid;
	private int industryid;
	private int positionid;
	private int workyearid;
	private int eduid;
	private int salaryid;
	private int page;
	private int count;

	/**
	 * All fields are set once here and only read in doInBackground, so each task instance
	 * describes exactly one query.
	 */
	public JobSearchAsyncTask(Handler handler, String key, int cityid,
			int industryid, int positionid, int workyearid, int eduid,
			int salaryid, int page, int count) {
		this.handler = handler;
		this.key = key;
		this.cityid = cityid;
		this.industryid = industryid;
		this.positionid = positionid;
		this.workyearid = workyearid;
		this.eduid = eduid;
		this.salaryid = salaryid;
		this.page = page;
		this.count = count;
	}


	@Override
	protected Void doInBackground(Void... voids) {
		try{
			// Every filter is always sent, even when zero; ints become strings by concatenation,
			// so a cityid of 0 goes out as "0".
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", key);
			map.put("cityid", cityid+""); 
			map.put("industryid", industryid+""); 
			map.put("positionid", positionid+""); 
			map.put("workyearid", workyearid +""); 
			map.put("eduid", eduid+"");
			map.put("salaryid", salaryid+"");
			map.put("page", page+"");
			map.put("count", count+"");
			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPost(Constants.host.search, map);
			LogUtil.logD("Hunt", "---JobSearchAsyncTask receiveJson---"+receiveJson);
			Gson gson = new Gson();
			PositionInfoResponse branchResponse = gson.fromJson(receiveJson, PositionInfoResponse.class);
			int code = branchResponse.getCode();
			Message msg = handler.obtainMessage();
			if(code==0){	
				List<PositionInfo> positionInfos = branchResponse.getData();
				msg.what =0;
				msg.obj=positionInfos;
			}else{
				msg.what =1;
				msg.obj=branchResponse.getMsg();
			}
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what =1;
			msg.obj="网络连接异常";
			handler.sendMessage(msg);
		}
		return null;
	}

	

}
