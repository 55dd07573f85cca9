package com.igexin.increment.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.igexin.download.Downloads;
import com.igexin.increment.dao.AppInfoDao;

import java.io.File;

/**
 * 下载回调：下载成功后上报BI数据并打开安装
 */
public class DownloadHandler extends Handler {

	private IncrementService service;

	public DownloadHandler(IncrementService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == Downloads.STATUS_SUCCESS) {
			String pkgName = new AppInfoDao(IncrementService.basicDataHelper).getPkgName(msg.arg1);
			if (pkgName != null) {
				IncrementService.notifyDownloadSuccess(pkgName);
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(install);
		}
	}
}
