/*
 * Checks a mobile number and its verification code with the server off the UI thread and posts the
 * result to a Handler. A reply with code 0 yields what 2 carrying the secret_code string from
 * data. A non-zero code yields what 3 with the server's msg, and any exception yields what 3 with
 * a fixed error text.
 */
package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyAsyncTask extends AsyncTask<Void, Void, Void> {

  private Handler handler;

  private String mobile;
  
  /**
   * Sent as the type parameter; no constructor or setter changes it.
   */
  private int type = 1;
  
  private String code;

  public VerifyAsyncTask(Handler handler, String mobile,String code) {
    this.handler = handler;
    this.mobile = mobile;
    this.code = code;
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      Map<String, String> map = new HashMap<String, String>();
      map.put("mobile", mobile);
      map.put("code", code);
      map.put("type", String.valueOf(type));

      HttpHelper httpHelper = new HttpHelper();
      String receiveJson = httpHelper.httpPost(Constants.host.verify_activation_code, map);
      // the response carries the secret code, so its body is not logged
      LogUtil.logD("Hunt", "---VerifyAsyncTask receiveJson received---");

      JSONObject jsonObject = new JSONObject(receiveJson);
      // This local int hides the code field, so from here on code means the reply's status, not
      // the code the user entered.
      int code = jsonObject.getInt("code");

      Message msg = handler.obtainMessage();
      if (code == 0) {
        msg.what = 2;
        String data = jsonObject.getString("data");
        msg.obj = new JSONObject(data).getString("secret_code");
      } else {
        msg.what = 3;
        msg.obj = jsonObject.getString("msg");
      }

      handler.sendMessage(msg);

    } catch (Exception e) {
      e.printStackTrace();
      Message msg = handler.obtainMessage();
      msg.what = 3;
      msg.obj = "网络连接异常";
      handler.sendMessage(msg);
    }
    
    return null;
  }

}
