/*
 * 举报某条feed: reports one feed by id and tells a Handler the outcome. Code 0 sends an empty message
 * with what 2, another code sends what -1 with the server's msg, and any exception sends what -1
 * with common_error.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.R;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 举报某条feed
 *
 */
public class FeedReportTask extends AsyncTask<Void, Void, Void> {

    private String feed_id;

    private Handler handler;

    private Context context;

    public FeedReportTask(Context context, Handler handler, String feed_id) {
        this.handler = handler;
        this.context = context;
        this.feed_id = feed_id;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpHelper httphelper = new HttpHelper();
            Map<String, String> args = new HashMap<String, String>();
            args.put("feed_id", feed_id);
            String url = "http://203.0.113.10/v0/feed/report";
            String resultJson = httphelper.httpPostByAuth(url, args);
            JSONObject dataObject = new JSONObject(resultJson);
            if (dataObject.getInt("code") == 0) {// 成功
                // Success is 2, while FeedDeleteTask signals 1, so a Handler serving both can tell
                // the two successes apart; their failures both use -1.
                handler.sendEmptyMessage(2);
            } else {
                // 异常
                Message msg = handler.obtainMessage();
                // If msg is missing, getString throws and the catch substitutes common_error.
                msg.obj = dataObject.getString("msg");
                msg.what = -1;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
        }

        return null;
    }
}
