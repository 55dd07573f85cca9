package com.igexin.increment.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.igexin.increment.data.AppInfo;
import com.igexin.increment.data.BasicDataHelper;

/**
 * 下载任务与应用的对应（下载完成时按任务找回应用）
 */
public class AppInfoDao {

	private BasicDataHelper helper;

	public AppInfoDao(BasicDataHelper helper) {
		this.helper = helper;
	}

	public void insert(int taskId, AppInfo appInfo) {
		ContentValues values = new ContentValues();
		values.put("taskid", taskId);
		values.put("pkgname", appInfo.getPkgName());
		values.put("name", appInfo.getName());
		helper.insert("appinfo", values);
	}

	// 任务的应用包名，没有时为null
	public String getPkgName(int taskId) {
		Cursor cursor = helper.query("appinfo", new String[] { "pkgname" }, "taskid = ?",
				new String[] { String.valueOf(taskId) }, null, null, null);
		String pkgName = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return pkgName;
	}
}
