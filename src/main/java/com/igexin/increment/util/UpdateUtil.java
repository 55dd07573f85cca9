package com.igexin.increment.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.igexin.increment.data.BasicDataHelper;
import com.igexin.increment.service.IncrementService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 版本更新工具类
 */
public class UpdateUtil {

	// 安装包文件的MD5，读不到时为空串
	public static String getCheckSum(Context context, String pkgName, String sourceDir) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(sourceDir);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				md5.update(buffer, 0, n);
			in.close();
			return StringUtils.toHex(md5.digest());
		} catch (Exception e) {
			return "";
		}
	}

	// 清单 meta-data 中的个推 appid
	public static String getAppid(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("PUSH_APPID");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// 已安装应用的版本号，未安装为0
	public int getVersion(Context context, String pkgName) {
		try {
			return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 检测更新的请求参数
	 * @param versionCode 推送的新版本号，为空时不比较
	 * @return 已安装应用的包名、版本号、校验值；未安装或已是该版本时为null
	 */
	public JSONObject CheckUpdate(Context context, String pkgName, String versionCode) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
			if (versionCode != null && versionCode.length() > 0 && info.versionCode >= Integer.parseInt(versionCode))
				return null;
			JSONObject jobj = new JSONObject();
			jobj.put("packageName", pkgName);
			jobj.put("versionCode", String.valueOf(info.versionCode));
			jobj.put("checksum", getCheckSum(context, pkgName, info.applicationInfo.sourceDir));
			return jobj;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	public long getNotifyTime() {
		return BasicDataHelper.notifyTime;
	}

	public void updateNotifyTime() {
		BasicDataHelper.notifyTime = System.currentTimeMillis();
		if (IncrementService.basicDataHelper != null)
			IncrementService.basicDataHelper.write2DB();
	}
}
