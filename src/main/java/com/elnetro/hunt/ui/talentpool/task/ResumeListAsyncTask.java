/*
 * Requests one page of talent-pool resumes filtered by a search key and delivers the result to a
 * Handler from a background thread. The key, page and count are sent as form fields through an
 * authenticated POST, and Gson parses the reply into ResumeListResponse. Code 0 sends what 0 with
 * the list; any other code sends what 1 with the server's message. Any exception also sends what
 * 1, with a fixed network-error string.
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

public class ResumeListAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;
    private String key;
    private int page;
    private int count;

    public ResumeListAsyncTask(Handler handler, String key, int page, int count){
        this.handler = handler;
        this.key = key;
        this.page = page;
        this.count = count;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("key", key);
            // Page and count are sent as decimal strings. For example, page 2 with count 20
            // becomes "2" and "20".
            map.put("page", String.valueOf(page));
            map.put("count", String.valueOf(count));
            HttpHelper httpHelper = new HttpHelper();
            // Logs the request parameters before sending; the raw reply is logged after it
            // arrives.
            LogUtil.logD("Hunt", "---ResumeListAsyncTask ---" + map.toString());
            String receiveJson = httpHelper.httpPostByAuth(Constants.host.talent_pool_resume_list, map);
            LogUtil.logD("Hunt", "---ResumeListAsyncTask receiveJson---" + receiveJson);
            Gson gson = new Gson();
            ResumeListResponse response = gson.fromJson(receiveJson, ResumeListResponse.class);
            int code = response.getCode();
            Message msg = handler.obtainMessage();
            if(code == 0){
                // The list can be null when the reply has no data field, because Gson leaves the
                // field unset.
                List<ResumeData> list = response.getData();
                msg.what = 0;
                msg.obj = list;
            }else{
                msg.what = 1;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            // A failed request or failed parsing both end here and are reported to the handler as
            // what 1.
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = "网络连接异常";
            handler.sendMessage(msg);
        }
        return null;

    }

}
