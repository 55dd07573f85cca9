package com.igexin.increment.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * 应用安装广播：上报安装的BI数据
 */
public class PackageAddReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = new Message();
		msg.what = 11003;
		Bundle bundle = new Bundle();
		bundle.putString("pkgName", intent.getData().getSchemeSpecificPart());
		msg.setData(bundle);
		IncrementService.sendMessage(msg);
	}
}
