package com.elnetro.hunt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtil {

	/**
	 * 按最大宽高缩小图片，并以JPEG保存到 savePath
	 */
	public static Bitmap getSmallBitmap(String filePath, int maxWidth,
			int maxHeight, String savePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(savePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 同 getSmallBitmap，返回上传用的文件名：md5_宽_高.jpg
	 */
	public static String getSmallBitmap2(String filePath, int maxWidth,
			int maxHeight, String savePath) {
		Bitmap bitmap = getSmallBitmap(filePath, maxWidth, maxHeight, savePath);
		String key = MD5.encode(DateUtil.getCurrentTime()) + "_"
				+ bitmap.getWidth() + "_" + bitmap.getHeight() + ".jpg";
		bitmap.recycle();
		return key;
	}

	// 缩小倍数：宽高都不超过最大值的最小2的幂
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int maxWidth, int maxHeight) {
		int inSampleSize = 1;
		while (options.outWidth / inSampleSize > maxWidth
				|| options.outHeight / inSampleSize > maxHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
