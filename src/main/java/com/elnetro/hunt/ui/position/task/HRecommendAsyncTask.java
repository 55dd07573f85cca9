/*
 * Sends one resume-for-position recommendation to the server on a background thread and reports
 * the result to the caller's Handler. The three constructor values become the form fields of an
 * authenticated POST. The reply's JSON "code" picks the message: what 0 when it is 0, otherwise
 * what 1 carrying the server's "msg" text.
 */
package com.elnetro.hunt.ui.position.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HRecommendAsyncTask extends AsyncTask<Void, Void, Void> {
    private Handler handler;
    private String positionid;
    private String resumeid;
    private String reason;

    public HRecommendAsyncTask(Handler handler, String positionid, String resumeid, String reason) {
        this.handler = handler;
        this.resumeid = resumeid;
        this.positionid = positionid;
        this.reason = reason;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("resumeid", resumeid);
            map.put("positionid", positionid);
            map.put("reason", reason);
            HttpHelper httpHelper = new HttpHelper();
            String receiveJson = httpHelper.httpPostByAuth(Constants.host.h_recommend_job, map);
            LogUtil.logD("Hunt", "---HRecommendAsyncTask receiveJson---" + receiveJson);
            JSONObject jsonObject = new JSONObject(receiveJson);
            int code = jsonObject.getInt("code");
            Message msg = handler.obtainMessage();
            if (code == 0) {
                msg.what = 0;
            } else {
                msg.what = 1;
                msg.obj = jsonObject.getString("msg");
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = "网络连接异常";
            handler.sendMessage(msg);
        }
        return null;
    }
}
