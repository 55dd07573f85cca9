/*
 * Loads one page of the user's favorite jobs off the main thread and reports back only through the
 * given Handler. doInBackground posts page and count to the favorites endpoint with the
 * authenticated POST, parses the reply into FavoriteJobResponse and sends one message. That
 * message is what 0 with the FavoriteJob list, or what 1 with a text. The AsyncTask result is null
 * on every path, so callers must read the Handler message and not onPostExecute.
 */
package com.elnetro.hunt.ui.center.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.center.data.FavoriteJobResponse;

import java.util.HashMap;
import java.util.Map;

public class FavoriteRecordAsyncTask extends AsyncTask<Void, Void, Void> {
    private Handler handler;
    private Gson gson;
    private int page;
    private int count;

    /**
     * page and count are sent unchanged, with no range check; handler must be non-null because
     * both the success path and the error path use it.
     */
    public FavoriteRecordAsyncTask(Handler handler, int page, int count){
        this.handler = handler;
        gson = new Gson();
        this.page = page;
        this.count = count;
    }
    
    @Override
    protected Void doInBackground(Void... params) {

        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("page", String.valueOf(page));
            map.put("count", String.valueOf(count));
            HttpHelper httpHelper = new HttpHelper();
            // Blocking call on the background thread; any exception it throws lands in the catch
            // below.
            String receiveJson = httpHelper.httpPostByAuth(Constants.host.my_favorite, map);
            LogUtil.logD("Hunt", "---FavoriteRecordAsyncTask receiveJson---" + receiveJson);
            // A null or empty body makes fromJson return null, so getCode then throws and the
            // catch reports it as what 1.
            FavoriteJobResponse response = gson.fromJson(receiveJson, FavoriteJobResponse.class);
            int code = response.getCode();
            Message msg = handler.obtainMessage();
            // Code 0 is the only success value; the list can still be null if the reply has no
            // data key.
            if (code == 0) {
                msg.what = 0;
                msg.obj = response.getData();
            } else {
                msg.what = 1;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = e.getMessage();
            handler.sendMessage(msg);
        }
        return null;
    }

   
}
