package com.igexin.increment.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.download.SdkDownLoader;
import com.igexin.increment.dao.AppInfoDao;
import com.igexin.increment.data.AppInfo;
import com.igexin.increment.service.IncrementService;

import java.util.List;

/**
 * 更新对话框：新版本信息与更新按钮，下面是推荐应用
 */
public class IncrementDialogView {

	// 推荐应用（随更新一起下发时由升级服务设置）
	public static List<AppInfo> applists;

	public static View ShowDialogView(final Intent intent, boolean isWifi, final Activity activity, int taskId) {
		final LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text(activity, intent.getStringExtra("name") + " V" + intent.getStringExtra("versionName")));
		layout.addView(text(activity, String.format("%.2f", intent.getLongExtra("fullSize", 0) / 1024f / 1024f) + "M"));
		layout.addView(text(activity, intent.getStringExtra("description")));
		Button update = new Button(activity);
		if (isWifi && taskId >= 0) {
			// WiFi下已开始下载
			update.setText("后台下载中");
		} else {
			update.setText("更新");
			update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppInfo appInfo = (AppInfo) IncrementService.appInfoMap.get(intent.getStringExtra("pkgname"));
					download(activity, intent.getStringExtra("url"), intent.getStringExtra("name"),
							intent.getStringExtra("appIcon"), appInfo);
					if (appInfo != null) {
						IncrementService.uploadBIData(appInfo, 3, true);
					}
					activity.finish();
				}
			});
		}
		layout.addView(update);

		if (applists != null) {
			addRecommends(activity, layout, applists);
		} else {
			// 没有随更新下发推荐应用时，向服务器获取
			new AsyncTask<Void, Void, List<AppInfo>>() {
				@Override
				protected List<AppInfo> doInBackground(Void... params) {
					return IncrementService.getRecommendAppList(intent.getStringExtra("pkgname"),
							intent.getStringExtra("taskid"), intent.getStringExtra("sendId"));
				}

				@Override
				protected void onPostExecute(List<AppInfo> result) {
					applists = result;
					addRecommends(activity, layout, result);
				}
			}.execute();
		}
		return layout;
	}

	// 推荐应用：名称、大小和下载按钮
	private static void addRecommends(final Activity activity, LinearLayout layout, List<AppInfo> apps) {
		for (int i = 0; i < apps.size(); i++) {
			final AppInfo app = apps.get(i);
			app.setRecommendPosition(i + 1);
			layout.addView(text(activity, app.getName() + " " + String.format("%.2f", app.getFullSize() / 1024f / 1024f) + "M"));
			Button download = new Button(activity);
			download.setText("下载");
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IncrementService.appInfoMap.put(app.getPkgName(), app);
					download(activity, app.getUrl(), app.getName(), app.getLogo(), app);
					v.setEnabled(false);
				}
			});
			layout.addView(download);
		}
	}

	private static void download(Activity activity, String url, String name, String logo, AppInfo appInfo) {
		SdkDownLoader downLoader = SdkDownLoader.getInstantiate(activity);
		int taskId = downLoader.newTask(url, name, logo, true);
		if (appInfo != null && IncrementService.basicDataHelper != null) {
			new AppInfoDao(IncrementService.basicDataHelper).insert(taskId, appInfo);
		}
	}

	private static TextView text(Activity activity, String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		return view;
	}
}
