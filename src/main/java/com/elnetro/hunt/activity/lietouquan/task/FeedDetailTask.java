/*
 * 查看FEED的详情: loads one feed's full detail and hands it to a Handler as a FeedInfo. The body is
 * read in two passes: org.json reads code and msg, and the text of the data member is then given
 * to Gson, which fills FeedInfo by field name. Outcomes are what 0 with the FeedInfo, what -1 with
 * the server msg, or what -1 with common_error when any step throws.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.data.FeedInfo;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查看FEED的详情
 *
 */
public class FeedDetailTask extends AsyncTask<Void, Void, Void> {

    private String feed_id;

    private Handler handler;

    private Context context;

    public FeedDetailTask(Context context, Handler handler, String feed_id) {
        this.handler = handler;
        this.context = context;
        this.feed_id = feed_id;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("feed_id", feed_id);
            HttpHelper httphelper = new HttpHelper();
            String url = "http://203.0.113.10/v0/feed/detail";
            String resultJson = httphelper.httpPostByAuth(url, map);
            LogUtil.logD("-----TucaoDetailTask receiverJson-----" + resultJson);
            // Obtained before parsing, but sent only if parsing gets past every step without an
            // exception; otherwise the catch sends a separate message.
            Message msg = handler.obtainMessage();
            JSONObject jsonObject = new JSONObject(resultJson);
            Gson gson = new Gson();
            int code = jsonObject.getInt("code");
            if (code == 0) {
                msg.what = 0;
                // getString turns the data object back into JSON text, and Gson then maps that
                // text onto FeedInfo's fields.
                FeedInfo response = gson.fromJson(jsonObject.getString("data"), FeedInfo.class);
                msg.obj = response;
            } else {
                msg.what = -1;
                msg.obj = jsonObject.getString("msg");
            }
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
        }
        return null;
    }
}
