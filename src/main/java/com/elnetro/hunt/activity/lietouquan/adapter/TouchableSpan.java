package com.elnetro.hunt.activity.lietouquan.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnetro.hunt.activity.lietouquan.data.TouchableSpanListener;

/**
 * 可点击的文字片段：按下时换背景色，不带下划线。需配合LinkTouchMovementMethod使用。
 */
public class TouchableSpan extends ClickableSpan {

	private boolean isPressed;
	private int normalTextColor;
	private int pressedBackgroundColor;
	private int normalBackgroundColor;
	private TouchableSpanListener listener;

	public TouchableSpan(int normalTextColor, int pressedBackgroundColor, int normalBackgroundColor) {
		this.normalTextColor = normalTextColor;
		this.pressedBackgroundColor = pressedBackgroundColor;
		this.normalBackgroundColor = normalBackgroundColor;
	}

	public void setClickListener(TouchableSpanListener listener) {
		this.listener = listener;
	}

	public void setPressed(boolean isSelected) {
		isPressed = isSelected;
	}

	@Override
	public void onClick(View widget) {
		listener.onClick();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(normalTextColor);
		ds.bgColor = isPressed ? pressedBackgroundColor : normalBackgroundColor;
		ds.setUnderlineText(false);
	}

}
