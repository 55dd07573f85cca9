/*
 * Groups the text and image views of one tab with two drawable resource ids, one for the selected
 * look and one for the normal look.
 */
package com.elnetro.hunt.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class TabItem {
	private TextView textView;
	private ImageView imageView;
	/**
	 * Both ids are Android drawable resource ids. This class only stores them and never applies
	 * either one to imageView.
	 */
	private int selectDrawableId;
	private int normalDrawableId;

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public int getSelectDrawableId() {
		return selectDrawableId;
	}

	public void setSelectDrawableId(int selectDrawableId) {
		this.selectDrawableId = selectDrawableId;
	}

	public int getNormalDrawableId() {
		return normalDrawableId;
	}

	public void setNormalDrawableId(int normalDrawableId) {
		this.normalDrawableId = normalDrawableId;
	}

	/**
	 * The constructor does no null checks: a null view is stored as is and fails only when a
	 * caller uses it.
	 */
	public TabItem(TextView textView, ImageView imageView,
			int selectDrawableId, int normalDrawableId) {
		this.textView = textView;
		this.imageView = imageView;
		this.selectDrawableId = selectDrawableId;
		this.normalDrawableId = normalDrawableId;
	}
}
