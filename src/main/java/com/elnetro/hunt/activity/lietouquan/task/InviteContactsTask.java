/*
 * 根据手机号邀请联系人注册: asks the server to send a registration invite to one mobile number, using the
 * BaseTask hooks. doHttp posts mobile to the invite_register URL with authentication. parseJson
 * returns null, so success carries no payload. getResponseOk sets this task's success code to 2.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据手机号邀请联系人注册
 */
public class InviteContactsTask extends BaseTask {
    
    /**
     * Returned by getResponseOk as this task's success code; it is public, so code outside the
     * task can compare it with what the task reports.
     */
    public static final int RESPONSE_OK = 2;

    /**
     * Sent as the mobile parameter exactly as passed in, with no format check here.
     */
    private String mobile;

    public InviteContactsTask(Context context, Handler handler, String mobile) {
        super(context, handler);
        this.mobile = mobile;
    }

    @Override
    public String doHttp() throws Exception {
        Map<String, String> args = new HashMap<String, String>();
        args.put("mobile", mobile);
        HttpHelper httphelper = new HttpHelper();
        String resultJson = httphelper.httpPostByAuth("http://203.0.113.10/v0/user/invite_register", args);
        return resultJson;
    }

    @Override
    public Object parseJson(JSONObject rootJsonObject) throws Exception {
        return null;
    }

    @Override
    protected int getResponseOk() {
        return RESPONSE_OK;
    }
}
