/*
 * Switches the current user's like on a feed. When is_following is 0 it posts to the thumbdown
 * URL; any other value posts to thumbup. The reply is only written to the debug log, and
 * exceptions are printed and dropped, so no message reaches a Handler from this task.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedFollowTask extends AsyncTask<Void, Void, Void> {

    private String feed_id;

    private Handler handler;

    private Context context;

    /**
     * Only the value 0 is checked; every other number counts as a like.
     */
    private int is_following;

    public FeedFollowTask(Context context, Handler handler, String feed_id, int is_following) {
        this.handler = handler;
        this.feed_id = feed_id;
        this.context = context;
        this.is_following = is_following;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpHelper httphelper = new HttpHelper();
            Map<String, String> args = new HashMap<String, String>();
            args.put("feed_id", feed_id);
            // Example: is_following 1 keeps thumbup and 0 switches to thumbdown; -1 or 2 also keep
            // thumbup, because only 0 is tested.
            String url = "http://203.0.113.10/v0/feed/thumbup";
            if (is_following == 0) {
                url = "http://203.0.113.10/v0/feed/thumbdown";
            }
            String resultJson = httphelper.httpPostByAuth(url, args);
            LogUtil.logD("TucaoFollowTask---------" + resultJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
