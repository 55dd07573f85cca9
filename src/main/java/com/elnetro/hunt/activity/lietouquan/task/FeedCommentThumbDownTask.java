/*
 * 取消赞某条评论: sends a request to withdraw the current user's like on one comment, as a
 * fire-and-forget BaseTask built without a Context or Handler. doInBackground is overridden so
 * that the only thing done with the reply is a debug log. parseJson is never called from here, and
 * every failure is printed and swallowed, so the caller gets neither a result nor an error.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 取消赞某条评论
 *
 */
public class FeedCommentThumbDownTask extends BaseTask
{

    /**
     * Sent unchanged as the comment_id parameter.
     */
    private String commentId;

    public FeedCommentThumbDownTask(String commentId)
    {
        this.commentId = commentId;
    }

    @Override
    public String doHttp() throws Exception
    {
        Map<String, String> args = new HashMap<String, String>();
        args.put("comment_id", commentId);
        HttpHelper httphelper = new HttpHelper();
        String url = "http://203.0.113.10/v0/feed/comment/thumbdown";
        return httphelper.httpPostByAuth(url, args);
    }

    @Override
    public Object parseJson(JSONObject rootJsonObject) throws Exception
    {
        return null;
    }

    /**
     * Overrides BaseTask's background step: it calls doHttp directly, logs the raw reply and
     * returns null, and it posts nothing to any Handler.
     */
    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            String httpResult = doHttp();
            LogUtil.logD("***** " + getClass().getSimpleName() + " httpResult *****"
                    + httpResult);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
