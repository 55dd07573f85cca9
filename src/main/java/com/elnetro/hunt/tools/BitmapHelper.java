package com.elnetro.hunt.tools;

import android.graphics.Bitmap;

/**
 * 图片工具：与 util.BitmapHelper 相同，另可缩放
 */
public class BitmapHelper extends com.elnetro.hunt.util.BitmapHelper {

	/** 缩放到给定宽高 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}
}
