// Small working replacement for SlidingMenu (not served): the content above, the menu behind it; showing the
// menu moves the content aside by all but the behind offset.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int behindOffset;
	private boolean slidingEnabled = true;
	private boolean menuShowing;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		if (!slidingEnabled) {
			return;
		}
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		int shift = Math.max(0, getWidth() - behindOffset);
		above.setTranslationX(mode == LEFT ? shift : -shift);
	}

	/** A menu shown before layout (width 0) moves the content once the size is known. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing) {
			showMenu();
		}
	}

	public void showContent() {
		boolean wasShowing = menuShowing;
		menuShowing = false;
		above.setTranslationX(0);
		behind.setVisibility(View.GONE);
		if (wasShowing && onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	/** Touch dragging is not replaced: the menu opens and closes through showMenu/showContent. */
	public void setTouchModeAbove(int mode) {
	}

	/** The shadow, scroll scale and fade are drawing details that this replacement leaves out. */
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setFadeDegree(float degree) {
	}
}
