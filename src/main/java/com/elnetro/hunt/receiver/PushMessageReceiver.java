/*
 * Handles broadcasts from the Baidu push service. Pass-through messages become system
 * notifications or a list refresh, bind results save the device id and register it with the
 * server, and notification clicks open the welcome screen. onReceive stores the Context in a field
 * first, because both sendNotify overloads read it from there. Each notification opens an activity
 * through a PendingIntent and is keyed by the message id.
 */
package com.elnetro.hunt.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.account.WelcomeActivity;
import com.elnetro.hunt.activity.lietouquan.FeedDetailActivity;
import com.elnetro.hunt.activity.lietouquan.TucaoDetailActivity;
import com.elnetro.hunt.activity.msg.ChatActivity;
import com.elnetro.hunt.activity.msg.MsgListActivity;
import com.elnetro.hunt.application.HuntApplication;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 百度云推送消息处理receiver
 */
public class PushMessageReceiver extends BroadcastReceiver {
	/** TAG to Log */
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	/**
	 * Set on each onReceive call and read by sendNotify, so it holds only the latest broadcast's
	 * Context.
	 */
	private Context context;

	/**
	 * 处理透传消息、绑定结果和通知点击
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param intent
	 *            接收的intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		try {
			if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
				Bundle message = intent.getExtras();
				// The payload is a JSON string. If type, title, description or msgid is missing,
				// getInt or getString throws, the catch below swallows it, and no notification is
				// shown.
				String str = message.getString("message_string");
				JSONObject json = new JSONObject(str);
				int msgType = json.getInt("type");
				String title = json.getString("title");
				String description = json.getString("description");
				int msgId = json.getInt("msgid");
				// 20、21：聊天消息
				if(msgType==20||
						msgType==21){
					// MsgListActivity.isCurrentView is checked before ChatActivity.isCurrentView.
					// With the list open, a broadcast on MsgListActivity.action goes out instead
					// of a notification; with a chat open, nothing happens.
					if(MsgListActivity.isCurrentView){
						Intent intentBroadcast=new Intent(MsgListActivity.action);  
				        context.sendBroadcast(intentBroadcast);
					}else if(ChatActivity.isCurrentView){
						// 聊天界面在前台时不提示
					}else{
						sendNotify(title, description,msgType,msgId);
					}
				}else if(msgType==23){
					sendNotify(title, description,msgType,msgId);
				}else if (msgType==41
						||msgType==42) {	
					// param is itself a JSON string. A param of {"id":"7"} yields "7", which the
					// five-argument sendNotify passes on as tc_id or feed_id.
					String param =new JSONObject(json.getString("param")).getString("id");
					sendNotify(title, description,msgType,msgId,param);
				}else {
					sendNotify(title, description,msgType,msgId);
				}
			} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
				// Bind result: response_params.user_id is saved under push_device_id and then sent
				// to the server. If content is absent, nothing is stored.
				if (intent.getByteArrayExtra("content") != null) {
					String content = new String(
							intent.getByteArrayExtra("content"));
					JSONObject json = new JSONObject(content);
					JSONObject response_params = json
							.getJSONObject("response_params");
					String push_device_id = response_params.getString("user_id");
					SharedPreferences.Editor editor = HuntApplication.getInstance().sharedPreferences.edit();  
					editor.putString("push_device_id", push_device_id);
					editor.commit();
					
					//注册设备
					RegisterDeviceAsyncTask mregisterDeviceAsyncTask = new RegisterDeviceAsyncTask(push_device_id);
					// Runs the network post off the main thread; its outcome is not reported back
					// here.
					mregisterDeviceAsyncTask.execute();
				}
			} else if (intent.getAction().equals(
					"com.baidu.android.pushservice.action.notification.CLICK")) {
				Log.d(TAG, "intent=" + intent.toUri(0));
				Log.d(TAG, "EXTRA_EXTRA = "
						+ intent.getStringExtra("extra_extra_custom_content"));
				Intent aIntent = new Intent();
				// Needed because a BroadcastReceiver's Context is not an Activity, so
				// startActivity must open a new task.
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				aIntent.setClass(context, WelcomeActivity.class);

				String title = intent.getStringExtra("notification_title");
				aIntent.putExtra("notification_title", title);

				String content = intent.getStringExtra("notification_content");
				aIntent.putExtra("notification_content", content);
				context.startActivity(aIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds an auto-cancelling notification with default lights and sound that opens
	 * HomeActivity. Chat types 20 and 21 and type 23 add currentTap 1 to the intent; other types
	 * open it without that extra.
	 */
	private void sendNotify(String title, String description,int msgType,int msgId) {
		try {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(ns);

			int icon = R.drawable.icon_notification;
			CharSequence tickerText = description;
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_SOUND;

			//notification所要跳转界面不同
			if(msgType==20||
					msgType==21||
					msgType==23){
				Intent notificationIntent = new Intent(context, HomeActivity.class);
				notificationIntent.putExtra("currentTap",1);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				// A random request code gives each notification its own PendingIntent, so
				// FLAG_UPDATE_CURRENT does not rewrite the extras of an earlier one still showing.
				PendingIntent contentIntent= PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), 
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, description, contentIntent);
				// Posting with msgId replaces any shown notification that has the same id, rather
				// than adding a second.
				mNotificationManager.notify(msgId, notification);
			}else{
				Intent notificationIntent = new Intent(context, HomeActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent= PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), 
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, description, contentIntent);
				mNotificationManager.notify(msgId, notification);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same setup as the four-argument overload. Type 41 opens TucaoDetailActivity with tc_id, and
	 * type 42 opens FeedDetailActivity with feed_id, both set to params. Other types fall back to
	 * HomeActivity.
	 */
	private void sendNotify(String title, String description,int msgType,int msgId,String params) {
		try {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(ns);

			int icon = R.drawable.icon_notification;
			CharSequence tickerText = description;
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_SOUND;

			Intent notificationIntent ;
			if(msgType==41
					||msgType==42){
				// 41跳转吐槽详情，42跳转动态详情
				if(msgType==41){
					notificationIntent= new Intent(context, TucaoDetailActivity.class);
					notificationIntent.putExtra("tc_id", params);
					
				}else{
					notificationIntent= new Intent(context, FeedDetailActivity.class);
					notificationIntent.putExtra("feed_id", params);
					
				}
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent= PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), 
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, description, contentIntent);
				mNotificationManager.notify(msgId, notification);
			}else{
				notificationIntent = new Intent(context, HomeActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent= PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), 
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, description, contentIntent);
				mNotificationManager.notify(msgId, notification);
		
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
