/*
 * Fetches resumes matched to one position on an AsyncTask background thread and reports the
 * outcome to a Handler. The position id and the requested count are sent as form fields through
 * HttpHelper's authenticated POST. Gson parses the JSON reply into ResumeListResponse. A success
 * message has what 0 and the ResumeData list in obj; a failure message has what 1 and an error
 * String.
 */
package com.elnetro.hunt.ui.talentpool.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.talentpool.data.ResumeData;
import com.elnetro.hunt.ui.talentpool.data.ResumeListResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionMatchResumeAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;
    private int count;
    private String positionid;

    public PositionMatchResumeAsyncTask(Handler handler, String positionid, int count){
        this.handler = handler;
        this.count = count;
        this.positionid = positionid;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("positionid", positionid);
            map.put("count", String.valueOf(count));
            HttpHelper httpHelper = new HttpHelper();
            // The call runs synchronously, so it belongs inside doInBackground and not on the UI
            // thread.
            String receiveJson = httpHelper.httpPostByAuth(Constants.host.talent_pool_matched_resumes, map);
            LogUtil.logD("Hunt", "---PositionMatchResumeAsyncTask---" + receiveJson);
            Gson gson = new Gson();
            ResumeListResponse response = gson.fromJson(receiveJson, ResumeListResponse.class);
            int code = response.getCode();
            Message msg = handler.obtainMessage();
            // Code 0 means success. Any other code passes the server's msg text on to the handler.
            if(code == 0){
                List<ResumeData> list = response.getData();
                msg.what = 0;
                msg.obj = list;
            }else{
                msg.what = 1;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = "网络连接异常";
            handler.sendMessage(msg);
        }
        return null;

    }

}
