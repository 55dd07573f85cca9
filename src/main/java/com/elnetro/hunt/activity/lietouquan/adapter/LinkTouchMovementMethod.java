package com.elnetro.hunt.activity.lietouquan.adapter;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 把TextView上的触摸交给其中的TouchableSpan：按下时显示按下状态，松手时点击。
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

	private TouchableSpan pressedSpan;

	@Override
	public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			pressedSpan = getPressedSpan(textView, spannable, event);
			if (pressedSpan != null) {
				pressedSpan.setPressed(true);
				Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan),
						spannable.getSpanEnd(pressedSpan));
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			// 手指移出按下的片段则取消按下状态
			if (pressedSpan != null && getPressedSpan(textView, spannable, event) != pressedSpan) {
				pressedSpan.setPressed(false);
				pressedSpan = null;
				Selection.removeSelection(spannable);
			}
		} else {
			if (pressedSpan != null) {
				pressedSpan.setPressed(false);
				super.onTouchEvent(textView, spannable, event);
			}
			pressedSpan = null;
			Selection.removeSelection(spannable);
		}
		return true;
	}

	private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
		int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
		int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
		Layout layout = textView.getLayout();
		int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		TouchableSpan[] spans = spannable.getSpans(off, off, TouchableSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}

}
