package com.elnetro.hunt.util;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 图片加载中或加载失败时显示默认图片
 */
public class MyImageLoadingListener extends SimpleImageLoadingListener {

	private int defaultResId;

	public MyImageLoadingListener(int defaultResId) {
		this.defaultResId = defaultResId;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		showDefault(view);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		showDefault(view);
	}

	private void showDefault(View view) {
		// view 可能已被回收
		if (view != null) {
			((ImageView) view).setImageResource(defaultResId);
		}
	}
}
