/*
 * Fetches the current notification list without parameters and posts the parsed data to a Handler.
 * Gson parses the full body into FeedNotifyResponse. Code 0 sends what 0 with getData(), and other
 * codes send what -1 with getMsg(). Any exception, including a body that cannot be parsed, sends
 * what -1 with the common_error string. It uses the same response type as FeedNotifyHistoryTask
 * but different what codes.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.data.FeedNotifyResponse;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

public class FeedNotifyTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;

    private Context context;

    public FeedNotifyTask(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpHelper httphelper = new HttpHelper();
            String url = "http://203.0.113.10/v0/feed/notification_list";
            String resultJson = httphelper.httpPostByAuth(url, null);
            LogUtil.logD("-----FeedNotifyTask receiverJson-----" + resultJson);
            Message msg = handler.obtainMessage();
            Gson gson = new Gson();
            // An empty body makes Gson return null, so getCode then throws and the catch reports
            // common_error.
            FeedNotifyResponse response = gson.fromJson(resultJson, FeedNotifyResponse.class);
            int code = response.getCode();
            if (code == 0) {
                msg.what = 0;
                msg.obj = response.getData();
            } else {
                msg.what = -1;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
        }

        return null;
    }
}
