/*
 * Asks the server for the notification count and posts it to a Handler with what 100 and the count
 * as obj. A message is sent only for a reply with code 0. A non-zero code, or any exception, sends
 * nothing at all, and there is no error message for the Handler to react to.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.util.HttpHelper;

import org.json.JSONObject;

public class FeedNotifyCountTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;

    public FeedNotifyCountTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpHelper httphelper = new HttpHelper();
            String url = "http://203.0.113.10/v0/feed/notification_count";
            String resultJson = httphelper.httpPostByAuth(url, null);
            JSONObject dataObject = new JSONObject(resultJson);
            if (dataObject.getInt("code") == 0) {// 成功
                JSONObject dataJsonObject = dataObject.getJSONObject("data");
                Message msg = handler.obtainMessage();
                // 100 is the only what value this task ever sends.
                msg.what = 100;
                // getInt's result is autoboxed, so obj is an Integer and the Handler must cast it
                // to Integer.
                msg.obj = dataJsonObject.getInt("count");
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
