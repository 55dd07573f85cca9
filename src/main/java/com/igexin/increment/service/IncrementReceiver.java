package com.igexin.increment.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.igexin.increment.activity.IncrementActivity;
import com.igexin.increment.data.AppInfo;

/**
 * 接收升级服务的通知（com.igexin.increment），转给后台消息线程；生成更新通知的点击意图
 */
public class IncrementReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.igexin.increment".equals(intent.getAction())) {
			Message msg = new Message();
			msg.what = 11001;
			msg.obj = intent;
			IncrementService.sendMessage(msg);
		}
	}

	// 点击更新通知时打开更新对话框
	public PendingIntent getPendingIntent(Context context, AppInfo appInfo, int requestCode) {
		Intent intent = new Intent(context, IncrementActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isWifi", false);
		intent.putExtra("pkgname", appInfo.getPkgName());
		intent.putExtra("name", appInfo.getName());
		intent.putExtra("appIcon", appInfo.getLogo());
		intent.putExtra("url", appInfo.getUrl());
		intent.putExtra("versionName", appInfo.getVersionName());
		intent.putExtra("versionCode", appInfo.getVersionCode());
		intent.putExtra("fullSize", appInfo.getFullSize());
		intent.putExtra("diffSize", appInfo.getDiffSize());
		intent.putExtra("description", appInfo.getDescription());
		intent.putExtra("updateType", appInfo.getUpdateType());
		intent.putExtra("taskid", appInfo.getTaskid());
		intent.putExtra("sendId", appInfo.getSendId());
		return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
