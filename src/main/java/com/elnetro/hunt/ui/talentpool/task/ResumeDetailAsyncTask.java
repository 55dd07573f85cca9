/*
 * Loads the full detail of one resume by id in the background and posts it to a Handler. Unlike
 * the list tasks, it reads the outer reply with org.json and hands only the data member to Gson,
 * so ResumeInfo maps the inner object. A success message has what 0 and a ResumeInfo in obj; a
 * failure message has what 1 and a String.
 */
package com.elnetro.hunt.ui.talentpool.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResumeDetailAsyncTask extends AsyncTask<Void, Void, Void> {

    private Handler handler;
    /**
     * Created once in the constructor and reused by doInBackground.
     */
    private Gson gson;
    private String resumeid;

    public ResumeDetailAsyncTask(Handler handler, String resumeid) {
        this.handler = handler;
        gson = new Gson();
        this.resumeid = resumeid;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("resumeid", resumeid);
            HttpHelper httpHelper = new HttpHelper();
            String receiveJson = httpHelper.httpPostByAuth(Constants.host.talent_pool_resume_detail, map);
            LogUtil.logD("Hunt", "---ResumeDetailAsyncTask---" + receiveJson);
            JSONObject jsonObject = new JSONObject(receiveJson);
            // getInt throws when code is missing or not numeric, which sends control to the catch
            // below.
            int errorCode = jsonObject.getInt("code");
            Message msg = handler.obtainMessage();
            if(errorCode == 0){
                msg.what = 0;
                // getString returns the nested object as JSON text, which Gson then parses into
                // ResumeInfo.
                String data = jsonObject.getString("data");
                ResumeInfo response = gson.fromJson(data, ResumeInfo.class);
                msg.obj = response;
            }else{
                msg.what = 1;
                msg.obj = jsonObject.getString("msg");
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            // Any failure, whether in the request or in parsing, reports what 1 with the fixed
            // network-error text.
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = "网络连接异常";
            handler.sendMessage(msg);
        }
        return null;
    }

}
