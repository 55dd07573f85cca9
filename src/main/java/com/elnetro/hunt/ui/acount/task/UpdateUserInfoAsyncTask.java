/*
 * Sends the user's edited profile to the server on a background thread and reports the outcome to
 * a Handler. The constructor stores each profile value, and doInBackground turns them into string
 * form parameters. It then posts them with httpPostByAuth and parses the JSON reply. On success
 * the handler gets what 4 with a UserInfo built by Gson; on a non-zero server code, or on any
 * exception from the request or the parsing, it gets what 5 with a text message. The message is
 * handled on the handler's own thread, not on the task's background thread.
 */
package com.elnetro.hunt.ui.acount.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.acount.data.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateUserInfoAsyncTask extends AsyncTask<Void, Void, Void> {

  /**
   * Receives the single result message of a run; it is used from the background thread, so any UI
   * work happens on its looper's thread.
   */
  private Handler handler;

  private String name;
  private String email;
  private String mobile;
  private int gender;
  private String company;
  private int industryid;
  private String industryname;
  private int cityid;
  private String cityname;
  private int positionid;
  private String positionname;
  private int eduid;
  private String eduname;
  private int workyear;
  private int workmonth;
  private int birthyear;
  private int birthmonth;
  private int birthday;

  public UpdateUserInfoAsyncTask(Handler handler, String name, String email, String mobile, int gender, String company, int industryid,
      String industryname, int cityid, String cityname, int positionid,
      String positionname, int eduid, String eduname, int workyear,
      int workmonth, int birthyear, int birthmonth, int birthday) {
    this.handler = handler;
    this.name = name;
    this.email = email;
    this.mobile = mobile;
    this.gender = gender;
    this.company = company;
    this.industryid = industryid;
    this.industryname = industryname;
    this.cityid = cityid;
    this.cityname = cityname;
    this.positionid = positionid;
    this.positionname = positionname;
    this.eduid = eduid;
    this.eduname = eduname;
    this.workyear = workyear;
    this.workmonth = workmonth;
    this.birthyear = birthyear;
    this.birthmonth = birthmonth;
    this.birthday = birthday;
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      // Eighteen parameters are sent, and ints go as decimal strings, e.g. workyear 3 becomes "3".
      Map<String, String> map = new HashMap<String, String>();
      map.put("name", name);
      map.put("email", email);
      map.put("mobile", mobile);
      map.put("gender", String.valueOf(gender));
      map.put("company", company);
      map.put("industryid", String.valueOf(industryid));
      map.put("industryname", industryname);
      map.put("cityid", String.valueOf(cityid));
      map.put("cityname", cityname);
      map.put("positionid", String.valueOf(positionid));
      map.put("positionname", positionname);
      map.put("eduid", String.valueOf(eduid));
      map.put("eduname", eduname);
      map.put("workyear", String.valueOf(workyear));
      map.put("workmonth", String.valueOf(workmonth));
      map.put("birthyear", String.valueOf(birthyear));
      map.put("birthmonth", String.valueOf(birthmonth));
      map.put("birthday", String.valueOf(birthday));

      HttpHelper httpHelper = new HttpHelper();
      String receiveJson = httpHelper.httpPostByAuth(Constants.host.user_update_url, map);
      LogUtil.logD("Hunt", "---UpdateUserInfoAsyncTask receiveJson---" + receiveJson);

      // A reply that is not a JSON object, or one without an int code, makes this throw, which
      // leads to the catch block and what 5.
      JSONObject jsonObject = new JSONObject(receiveJson);
      int code = jsonObject.getInt("code");

      Message msg = handler.obtainMessage();
      if (code == 0) {
        Gson gson = new Gson();
        // data is read as a string and parsed again, and user is read as a string so Gson gets its
        // JSON text; getString returns a nested object's JSON text, so both levels may be objects
        // in the reply.
        UserInfo userinfo = gson.fromJson(new JSONObject(jsonObject.getString("data")).getString("user"), UserInfo.class);
        
        msg.what = 4;
        msg.obj = userinfo;
      } else {
        msg.what = 5;
        msg.obj = jsonObject.getString("msg");
      }

      handler.sendMessage(msg);

    } catch (Exception e) {
      // Network failures, missing keys and Gson errors all end here and are reported like a server
      // error, as what 5 but with a fixed text instead of the server's msg.
      e.printStackTrace();
      Message msg = handler.obtainMessage();
      msg.what = 5;
      msg.obj = "网络连接异常";
      handler.sendMessage(msg);
    }
    
    return null;
  }

}
