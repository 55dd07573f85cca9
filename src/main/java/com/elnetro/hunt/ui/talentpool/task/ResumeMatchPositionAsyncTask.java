/*
 * Fetches the positions matched to a given resume in the background and posts the outcome to a
 * Handler. The resume id and the requested count are sent as form fields in an authenticated POST.
 * Gson parses the reply into PositionInfoResponse. A success message has what 0 and a PositionInfo
 * list in obj; a failure message has what 1 and an error String.
 */
package com.elnetro.hunt.ui.talentpool.task;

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

public class ResumeMatchPositionAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;
    private int count;
    private String resumeid;

    public ResumeMatchPositionAsyncTask(Handler handler, String resumeid, int count){
        this.handler = handler;
        this.count = count;
        this.resumeid = resumeid;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("resumeid", resumeid);
            map.put("count", String.valueOf(count));
            HttpHelper httpHelper = new HttpHelper();
            // Blocking network call, which is safe to make only because doInBackground runs off
            // the UI thread.
            String receiveJson = httpHelper.httpPostByAuth(Constants.host.talent_pool_matched_positions, map);
            LogUtil.logD("Hunt", "---ResumeMatchPositionAsyncTask receiveJson---" + receiveJson);
            Gson gson = new Gson();
            PositionInfoResponse response = gson.fromJson(receiveJson, PositionInfoResponse.class);
            int code = response.getCode();
            Message msg = handler.obtainMessage();
            // Code 0 forwards the data list, which is null if the reply had no data field. Any
            // other code forwards the server's msg text.
            if(code == 0){
                List<PositionInfo> list = response.getData();
                msg.what = 0;
                msg.obj = list;
            }else{
                msg.what = 1;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            // Any exception, including a null response from empty input, reports what 1 with the
            // fixed network-error text.
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = "网络连接异常";
            handler.sendMessage(msg);
        }
        return null;

    }

}
