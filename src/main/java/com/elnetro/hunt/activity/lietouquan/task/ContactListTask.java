/*
 * Fetches the current user's contact list and turns it into RecommentContacts objects through the
 * BaseTask hooks. doHttp makes an authenticated POST with filter_friend set to 1 and returns the
 * raw body, parseJson maps each element of data.contact_list to one RecommentContacts, and
 * getResponseError supplies -2 as this task's error code. When these hooks run is decided by
 * BaseTask, not here.
 */
package com.elnetro.hunt.activity.lietouquan.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.activity.lietouquan.data.RecommentContacts;
import com.elnetro.hunt.util.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactListTask extends BaseTask {

    /**
     * Public, so code outside the task can compare it with the error code this task reports
     * through getResponseError.
     */
    public static final int RESPONSE_ERROR = -2;

    public ContactListTask(Context context, Handler handler) {
        super(context, handler);
    }
    
    @Override
    public String doHttp() throws Exception {
        Map<String, String> args = new HashMap<String, String>();
        args.put("filter_friend", "1");
        HttpHelper httphelper = new HttpHelper();
        String url = "http://203.0.113.10/v0/contact/list";
        String resultJson = httphelper.httpPostByAuth(url, args);
        return resultJson;
    }

    @Override
    public Object parseJson(JSONObject rootJsonObject) throws Exception {
        // Throws JSONException when data or contact_list is missing, so the whole parse fails
        // instead of returning an empty list; an empty array yields an empty list.
        JSONArray jsonArray = rootJsonObject.getJSONObject("data").getJSONArray("contact_list");
        List<RecommentContacts> recommentContacts = new ArrayList<RecommentContacts>();
        JSONObject jsonObject;
        RecommentContacts rc = null;
        // j holds the array length so it is read only once.
        for (int i = 0, j = jsonArray.length(); i < j; i++) {
            jsonObject = jsonArray.getJSONObject(i);
            rc = new RecommentContacts();
            // getString throws on an absent key, so every key read this way is required for each
            // contact, and one incomplete entry fails the entire list.
            rc.setAvatar(jsonObject.getString("avatar"));
            rc.setCompany(jsonObject.getString("company"));
            rc.setContactId(jsonObject.getString("contact_id"));
            rc.setIsRegister(jsonObject.getString("is_register"));
            rc.setIsWait(jsonObject.getString("is_wait"));
            rc.setName(jsonObject.getString("name"));
            rc.setPosition(jsonObject.getString("positionname"));
            rc.setUserId(jsonObject.getString("uid"));
            rc.setIsApply(jsonObject.optString("is_apply", "0"));//1表示已申请加入，0和缺省为未申请
            rc.setMobile(jsonObject.getString("mobile"));
            // h_info is optional and setIsVip is skipped when it is absent; once h_info is
            // present, its is_vip key becomes required.
            if(jsonObject.has("h_info")){
                rc.setIsVip(jsonObject.getJSONObject("h_info").getString("is_vip"));
            }
            recommentContacts.add(rc);
        }
        return recommentContacts;
    }

    @Override
    protected int getResponseError() {
        return RESPONSE_ERROR;
    }
}
