/*
 * 查看历史消息通知: pages through notification history by sending minId as min_push_id with a fixed count
 * of 20, then passes the parsed FeedNotifyResponse data to a Handler. Success uses what 1 and
 * every failure uses what -2. These differ from FeedNotifyTask's 0 and -1, so a Handler that
 * receives replies from both tasks can tell them apart. Gson parses the whole body, so a body that
 * is not JSON ends in the exception path.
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

import java.util.HashMap;
import java.util.Map;

/**
 * 查看历史消息通知
 *
 */
public class FeedNotifyHistoryTask extends AsyncTask<Void, Void, Void> {

    private String minId;

    private Handler handler;

    private Context context;

    public FeedNotifyHistoryTask(Context context, Handler handler, String minId) {
        this.handler = handler;
        this.context = context;
        this.minId = minId;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            HttpHelper httphelper = new HttpHelper();
            Map<String, String> args = new HashMap<String, String>();
            args.put("min_push_id", minId);
            // Page size is fixed at 20; the constructor offers no way to change it.
            args.put("count", String.valueOf(20));
            String url = "http://203.0.113.10/v0/feed/notification_list_history";
            String resultJson = httphelper.httpPostByAuth(url, args);
            LogUtil.logD("-----FeedNotifyHistoryTask receiverJson-----" + resultJson);
            Message msg = handler.obtainMessage();
            Gson gson = new Gson();
            FeedNotifyResponse response = gson.fromJson(resultJson, FeedNotifyResponse.class);
            int code = response.getCode();
            if (code == 0) {
                msg.what = 1;
                msg.obj = response.getData();
            } else {
                // Server-side failures carry the server's msg text; the catch below sends the same
                // what with common_error in its place.
                msg.what = -2;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions reuse -2, so the Handler cannot tell a network or parse failure from a
            // server refusal except by the message text.
            handler.sendMessage(handler.obtainMessage(-2, context.getString(R.string.common_error)));
        }

        return null;
    }
}
