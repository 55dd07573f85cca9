/*
 * Fetches the personal-center summary by authenticated GET and delivers it through the given
 * Handler. It reads code with org.json first, then runs Gson only over the data object to build
 * PersonalCenterData. Success sends what 0 with that object; a non-zero code sends what 1 with the
 * server's msg. Any exception sends what 1 with a fixed message text.
 */
package com.elnetro.hunt.ui.center.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.center.data.PersonalCenterData;

import org.json.JSONObject;

public class GetPersonalInfoAsyncTask extends AsyncTask<Void, Void, Void> {
    private Handler handler;

    public GetPersonalInfoAsyncTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            HttpHelper httpHelper = new HttpHelper();
            String receiveJson = httpHelper.httpGetByAuth(Constants.host.get_personal_info);
            LogUtil.logD("Hunt", "---GetPersonalInfoAsyncTask receiveJson---" + receiveJson);
            // JSONObject throws on a null or malformed body, and getInt throws when code is
            // missing; both cases go to the catch.
            JSONObject jsonObject = new JSONObject(receiveJson);
            int code = jsonObject.getInt("code");
            Message msg = handler.obtainMessage();
            if (code == 0) {
                Gson gson = new Gson();
                // getString on a nested object returns its JSON text, which Gson then parses, so
                // only the data part has to match PersonalCenterData.
                PersonalCenterData userinfo = gson.fromJson(jsonObject.getString("data"),
                        PersonalCenterData.class);
                msg.what = 0;
                msg.obj = userinfo;
            } else {
                msg.what = 1;
                // getString throws if msg is absent, and that also falls into the catch.
                msg.obj = jsonObject.getString("msg");
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // Sends a fixed message text instead of the exception's message, so obj on this path
            // is never null.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = "网络连接异常";
            handler.sendMessage(msg);
        }
        return null;
    }

}
