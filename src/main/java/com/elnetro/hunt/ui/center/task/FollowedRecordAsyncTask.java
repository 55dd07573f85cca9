/*
 * Fetches one page of the companies the user follows on a background thread and hands the outcome
 * to the caller's Handler. doInBackground sends page and count by authenticated POST to the
 * followed endpoint, parses the JSON into FollowedCompanyResponse and posts a message. On success
 * that message is what 0 with the FollowedCompany list; otherwise it is what 1 with the server's
 * msg or the exception's message. doInBackground returns null on every path, so the Handler is the
 * only result channel.
 */
package com.elnetro.hunt.ui.center.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.center.data.FollowedCompanyResponse;

import java.util.HashMap;
import java.util.Map;

public class FollowedRecordAsyncTask extends AsyncTask<Void, Void, Void> {
    private Handler handler;
    private Gson gson;
    private int page;
    private int count;
    
    
    /**
     * handler must be non-null; page and count go out as decimal strings with no validation.
     */
    public FollowedRecordAsyncTask(Handler handler, int page,
            int count) {
        super();
        this.handler = handler;
        gson = new Gson();
        this.page = page;
        this.count = count;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("page", String.valueOf(page));
            map.put("count", String.valueOf(count));
            HttpHelper httpHelper = new HttpHelper();
            // Runs synchronously on the worker thread; a thrown exception skips straight to the
            // catch.
            String receiveJson = httpHelper.httpPostByAuth(Constants.host.my_followed, map);
            LogUtil.logD("Hunt", "---FavoriteRecordAsyncTask receiveJson---" + receiveJson);
            // fromJson returns null for a null or empty body, and the getCode call that follows
            // then throws into the catch.
            FollowedCompanyResponse response = gson.fromJson(receiveJson, FollowedCompanyResponse.class);
            int code = response.getCode();
            Message msg = handler.obtainMessage();
            // Any non-zero code counts as failure, and the server's msg is passed along as is.
            if (code == 0) {
                msg.what = 0;
                msg.obj = response.getData();
            } else {
                msg.what = 1;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            // e.getMessage() may be null, so a what 1 message can carry a null obj.
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = e.getMessage();
            handler.sendMessage(msg);
        }
        return null;
    }

}
