/*
 * Builds an app-update dialog screen from the launching Intent's extras. When the "isWifi" extra
 * is true, it starts a download task through SdkDownLoader at once and, if IncrementService's
 * database helper exists, records an AppInfo under the returned task id. It then looks up the
 * package's cached AppInfo in IncrementService.appInfoMap, sends BI exposure data, and passes the
 * task id to the dialog view. The looked-up AppInfo stays in a field so that a back-key press can
 * upload one more BI event.
 */
package com.igexin.increment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.igexin.download.SdkDownLoader;
import com.igexin.increment.dao.AppInfoDao;
import com.igexin.increment.data.AppDownload;
import com.igexin.increment.data.AppInfo;
import com.igexin.increment.service.IncrementService;
import com.igexin.increment.view.IncrementDialogView;

public class IncrementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays -1 unless the Wi-Fi branch creates a download task, and it reaches ShowDialogView
		// either way.
		int taskId = -1;
		Intent intent = getIntent();
		boolean isWifi = intent.getBooleanExtra("isWifi", false);
		if (isWifi) {
			String iconUrl = intent.getStringExtra("appIcon");
			String url = intent.getStringExtra("url");
			String name = intent.getStringExtra("name");
			// This block-local AppInfo only feeds the database row and goes out of scope at the
			// block's end; it is not the field read later.
			AppInfo appInfo = new AppInfo();
			appInfo.setName(name);
			appInfo.setLogo(iconUrl);
			appInfo.setDiffSize(intent.getLongExtra("diffSize", 0));
			appInfo.setFullSize(intent.getLongExtra("fullSize", 0));
			appInfo.setVersionName(intent.getStringExtra("versionName"));
			appInfo.setDescription(intent.getStringExtra("description"));
			appInfo.setVersionCode(intent.getIntExtra("versionCode", 0));
			appInfo.setPkgName(intent.getStringExtra("pkgname"));
			appInfo.setUpdateType(intent.getStringExtra("updateType"));
			SdkDownLoader downloadManager = SdkDownLoader.getInstantiate(this);
			downloadManager.setDownloadDir("/libs/tmp/");
			AppDownload appDownload = new AppDownload(url, name, iconUrl);
			taskId = downloadManager.newTask(appDownload.getUrl(), appDownload.getName(), appDownload.getLogo(), false);
			// 插入数据库 （应用全包下载）
			if(IncrementService.basicDataHelper != null){
				// Skipped when the service's helper is null, so the new task then gets no database
				// row.
				AppInfoDao appInfoStastics = new AppInfoDao(IncrementService.basicDataHelper);
				appInfoStastics.insert(taskId, appInfo);
			}
		}
	
		// Assigns the field declared below, not the block-local; if pkgname has no map entry it
		// stays null, which also turns off the back-key upload.
		appInfo = (AppInfo) IncrementService.appInfoMap.get(intent
				.getStringExtra("pkgname"));
		if(appInfo != null) {
			// On Wi-Fi the payload is two getBIData records, codes 2 and 3, joined by a newline;
			// otherwise only code 2. Both are sent with tag "2".
			String exposureData = isWifi ? 
					IncrementService.getBIData(appInfo , 2,true)+"\n"+
					IncrementService.getBIData(appInfo, 3,true) : 
					IncrementService.getBIData(appInfo , 2,true);
			IncrementService.sendBIMessage(exposureData, "2");
		}
		// 显示通用dialog
		setContentView(IncrementDialogView.ShowDialogView(intent, isWifi, this, taskId));
	}

	private AppInfo appInfo;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check means holding the key sends one event, not one per key repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(appInfo != null) {
				IncrementService.uploadBIData(appInfo, 7, true);
			}
		}
		// Always delegates to super, so the usual back handling still runs after the upload.
		return super.onKeyDown(keyCode, event);
	}
}
