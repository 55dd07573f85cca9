package com.igexin.increment.util;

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
			String server = System.getProperty("hunt.server");
			if (server != null && server.length() > 0)
				url = server + new URL(url).getFile();
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
