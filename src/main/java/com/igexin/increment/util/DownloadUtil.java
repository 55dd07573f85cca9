package com.igexin.increment.util;

import com.elnetro.hunt.util.HttpHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片
 */
public class DownloadUtil {

	// 下载失败时为null
	public static Bitmap getBitmapFromUrl(String url) {
		try {
			InputStream in = new URL(HttpHelper.serverUrl(url)).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
