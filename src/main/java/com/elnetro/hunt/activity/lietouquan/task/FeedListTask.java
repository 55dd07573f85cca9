/*
 * 查看FEED列表: fetches one page of feeds, optionally limited to one user, and delivers the parsed
 * data to a Handler. The request carries page, count and min_feed_id, and adds user_id only when
 * it is non-empty. Gson parses the whole body into FeedInfoResponse. Code 0 sends what 0 with
 * getData(), other codes send what -1 with getMsg(), and any exception sends what -1 with
 * common_error. A successful first page of the shared feed, one with no user_id, also saves the
 * raw reply under feed_history_data in the application's SharedPreferences.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.data.FeedInfoResponse;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看FEED列表
 *
 */
public class FeedListTask extends AsyncTask<Void, Void, Void> {

    private int page;

    private int count;

    private Handler handler;

    private Context context;

    private String user_id;

    private String min_feed_id;

    public FeedListTask(Context context, Handler handler, int page, int count, String user_id,
            String min_feed_id) {
        this.handler = handler;
        this.context = context;
        this.page = page;
        this.count = count;
        this.user_id = user_id;
        this.min_feed_id = min_feed_id;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("page", String.valueOf(this.page));
            map.put("count", String.valueOf(count));
            // Added even when min_feed_id is null or empty, unlike user_id below, so whatever
            // value was given reaches HttpHelper.
            map.put("min_feed_id", min_feed_id);
            // TextUtils.isEmpty counts both null and zero-length as empty; either one means the
            // shared feed rather than one person's.
            if (!TextUtils.isEmpty(user_id)) {
                map.put("user_id", user_id);
            }
            LogUtil.logD("-----FeedListTask -----" + map.toString());
            HttpHelper httphelper = new HttpHelper();
            String url = "http://203.0.113.10/v0/feed/list";
            String resultJson = httphelper.httpPostByAuth(url, map);
            LogUtil.logD("-----FeedListTask receiverJson-----" + resultJson);
            Message msg = handler.obtainMessage();
            Gson gson = new Gson();
            // A body that is not JSON makes Gson throw. An empty body makes Gson return null, and
            // the getCode call below then throws. Both cases end in the catch with common_error.
            FeedInfoResponse response = gson.fromJson(resultJson, FeedInfoResponse.class);

            int code = response.getCode();
            if (code == 0) {
                msg.what = 0;
                msg.obj = response.getData();
                // Example: page 1 with user_id null is cached; page 2, or page 1 with a user id,
                // is not. Only replies with code 0 reach this check, so a failed reply never
                // replaces the cached copy.
                if (this.page == 1 && TextUtils.isEmpty(user_id)) {
                    // 将猎头圈（不是某个人的）第一页结果保存到SharedPreferences中
                    HuntApplication mApplication = HuntApplication.getInstance();
                    SharedPreferences.Editor editor = mApplication.sharedPreferences.edit();
                    editor.putString("feed_history_data", resultJson);
                    // commit writes synchronously on this background thread and completes before
                    // the message is sent.
                    editor.commit();
                }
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
