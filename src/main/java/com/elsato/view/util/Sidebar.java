package com.elsato.view.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elnetro.hunt.R;

/**
 * 通讯录右侧的字母索引条。
 * 字母取自ListView的Adapter（SectionIndexer）；按下或滑动时列表跳到对应字母的第一项，
 * 并在窗口中的floating_header上显示当前字母。
 */
public class Sidebar extends View {

	private Paint paint;
	private ListView listView;
	private TextView floatingHeader;

	public Sidebar(Context context) {
		super(context);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
				.getDisplayMetrics()));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	private Object[] getSections() {
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof SectionIndexer) {
			return ((SectionIndexer) adapter).getSections();
		}
		return new Object[0];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Object[] sections = getSections();
		if (sections.length == 0) {
			return;
		}
		float itemHeight = getHeight() / (float) sections.length;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(sections[i].toString(), getWidth() / 2f, itemHeight * i + itemHeight / 2
					+ paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (floatingHeader == null) {
			floatingHeader = (TextView) getRootView().findViewById(R.id.floating_header);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundResource(R.drawable.sidebar_background_pressed);
			Object[] sections = getSections();
			if (sections.length > 0) {
				int index = (int) (event.getY() / (getHeight() / (float) sections.length));
				index = Math.max(0, Math.min(index, sections.length - 1));
				floatingHeader.setText(sections[index].toString());
				floatingHeader.setVisibility(View.VISIBLE);
				listView.setSelection(((SectionIndexer) listView.getAdapter()).getPositionForSection(index));
			}
			return true;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			floatingHeader.setVisibility(View.INVISIBLE);
			return true;
		}
	}

}
