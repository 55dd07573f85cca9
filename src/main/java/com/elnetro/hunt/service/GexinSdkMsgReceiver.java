/*
 * Turns push broadcasts into stored state and notifications by dispatching on the integer "action"
 * extra. A payload broadcast goes to sendNotify, which parses it as JSON, saves it as a message
 * row through DatabaseHelper, records the highest msgid seen for each message type in the "hunt"
 * preferences, and posts a notification that opens HomeActivity. A client-id broadcast stores the
 * id in the same preferences, registers the device and starts IncrementService with it. The
 * database helper and preferences fields are rebuilt on each onReceive, and sendNotify only works
 * after onReceive has set them.
 */
package com.elnetro.hunt.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.R;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.acount.task.RegisterDeviceAsyncTask;
import com.elnetro.hunt.ui.message.MyMsgType;
import com.elnetro.hunt.ui.message.data.AbstractMsg;
import com.igexin.increment.service.IncrementService;
import com.mobclick.android.MobclickAgent;

import org.json.JSONObject;

public class GexinSdkMsgReceiver extends BroadcastReceiver {
	private static final String TAG = "GexinSdkMsgReceiver";
	/**
	 * Recreated on every broadcast and shared with sendNotify, so it holds only the context of the
	 * current broadcast.
	 */
	private DatabaseHelper db;
	private SharedPreferences sharedPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {

		db = new DatabaseHelper(context);
		sharedPreferences = context.getSharedPreferences("hunt",
				Context.MODE_PRIVATE);
		Bundle bundle = intent.getExtras();
		LogUtil.logD(TAG, "onReceive() action=" + bundle.getInt("action"));
		// Bundle.getInt returns 0 for a missing key, so an intent without "action" falls to the
		// default branch and does nothing.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// -----加入线下统计数据-----
				MobclickAgent.onEvent(context, "V3_Msg_Push");
				// The bytes are decoded with the platform default charset before being handed on
				// as JSON text.
				String data = new String(payload);
				LogUtil.logD(TAG, "Got Payload:" + data);
				sendNotify(context, data);
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			LogUtil.logD(TAG, "clientid:"+cid);

			// A null or empty id is ignored: nothing is stored, registered or started for it.
			if (!TextUtils.isEmpty(cid)) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("tuisong_client_id", cid);
				editor.commit();
				
				registerDivece(cid);
				// 增量服务：绑定 cid，上报应用列表
				context.startService(new Intent(context, IncrementService.class).putExtra("action", "bindApp")
						.putExtra("cid", cid));
			}
			break;
		// These delivery fields are only logged; nothing is stored or shown for this action.
		case 10006:
			String appid = bundle.getString("appid");
			String taskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String result = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");

			LogUtil.logD(TAG, "appid:"+appid);
			LogUtil.logD(TAG, "taskid:"+taskid);
			LogUtil.logD(TAG, "actionid:"+actionid);
			LogUtil.logD(TAG, "result:"+result);
			LogUtil.logD(TAG, "timestamp:"+timestamp);
			break;
		default:
			break;
		}
	}

	/* 新消息通知 */
	private void sendNotify(Context context, String data) {
		// Empty data is skipped. Any missing key or bad JSON throws before the message is saved or
		// shown, and the exception is caught below.
		if (!TextUtils.isEmpty(data)) {
			try {
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(ns);

				JSONObject jsonObject = new JSONObject(data);
				int msgid = jsonObject.getInt("msgid");
				int type = jsonObject.getInt("type");
				String title = jsonObject.getString("title");
				String content = jsonObject.getString("description");

				AbstractMsg abstractMsg = new AbstractMsg();
				abstractMsg.setMsgid(msgid);
				abstractMsg.setTitle(title);
				abstractMsg.setDescription(content);
				abstractMsg.setType(type);
				// The message row is written before the preferences and the notification, so it
				// exists even if a later step throws.
				db.saveAbstractMsg(abstractMsg);

				int icon = R.drawable.notification_icon;
				CharSequence tickerText = title;
				long when = System.currentTimeMillis();

				/* 保存写好的消息msgid */
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Each of the three types keeps its own high-water mark. For a type1 message with
				// msgid 42 and a stored system_news_id of 40, 42 is stored; msgid 38 leaves 40 in
				// place. At most one key changes, and other types change none, though commit still
				// runs.
				if (type == MyMsgType.type1
						&& msgid > sharedPreferences.getInt(
								"system_news_id", 0)) {
					editor.putInt("system_news_id", msgid);

				} else if (type == MyMsgType.type2
						&& msgid > sharedPreferences.getInt(
								"reply_id", 0)) {
					editor.putInt("reply_id", msgid);

				} else if (type == MyMsgType.type3
						&& msgid > sharedPreferences.getInt(
								"user_news_id", 0)) {
					editor.putInt("user_news_id", msgid);
				}
				editor.commit();

				Notification notification = new Notification(icon, tickerText,
						when);
				// The notification is removed from the shade once the user taps it.
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				notification.defaults = Notification.DEFAULT_LIGHTS;
				notification.defaults |= Notification.DEFAULT_SOUND;

				Intent notificationIntent = new Intent(context,
						HomeActivity.class);
				notificationIntent.putExtra("msg_type", type);
				notificationIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The message type serves as both the request code and the notification id. A
				// newer message of the same type replaces the older one, and FLAG_UPDATE_CURRENT
				// makes the reused PendingIntent carry the newest msg_type extra.
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, type, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification
						.setLatestEventInfo(context, title, content,
								contentIntent);
				mNotificationManager.notify(type, notification);
			} catch (Exception e) {

			}

		}
	}

	private void registerDivece(String cid) {
		// The login flag picks mode 1 when logged out and 2 when logged in; both modes send the
		// same cid.
		if (!Constants.is_login) {
			new RegisterDeviceAsyncTask(1, cid).execute();
		} else {
			new RegisterDeviceAsyncTask(2, cid).execute();
		}
	}
}
