package com.elsato.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elsato.view.util.listener.AbOnListViewListener;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 刷新头是列表的第一个Header（隐藏时也占位置0），加载更多是列表的Footer；
 * 监听器为null时不会触发刷新和加载更多。
 */
public class AbPullListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉超过这个高度松手即刷新（dp） */
	private static final int HEADER_HEIGHT_DP = 60;

	private LinearLayout headerView;
	private LinearLayout headerContent;
	private ProgressBar headerProgress;
	private TextView headerText;

	private LinearLayout footerView;
	private LinearLayout footerContent;
	private ProgressBar footerProgress;
	private TextView footerText;

	private AbOnListViewListener listener;

	private int headerHeight;
	private float lastY = -1;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing = false;
	private boolean loading = false;

	public AbPullListView(Context context) {
		super(context);
		init(context);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

		// 刷新头：内容高度随下拉变化，0为收起
		headerView = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerText = new TextView(context);
		headerText.setPadding(headerHeight / 6, 0, 0, 0);
		headerContent.addView(headerProgress);
		headerContent.addView(headerText);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		// 加载更多：点击或滑到底部时加载
		footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		footerText.setPadding(headerHeight / 6, 0, 0, 0);
		footerContent.addView(footerProgress);
		footerContent.addView(footerText);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				headerHeight * 5 / 6));
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		updateFooter();

		setOverScrollMode(OVER_SCROLL_NEVER);
		setOnScrollListener(this);
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public View getHeaderView() {
		return headerView;
	}

	public View getFooterView() {
		return footerView;
	}

	/**
	 * 隐藏刷新头并关闭下拉刷新，刷新头仍占列表位置0
	 */
	public void setHeaderInVisible() {
		pullRefreshEnable = false;
		setHeaderHeight(0);
	}

	/**
	 * 开关加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		updateFooter();
	}

	/**
	 * 显示刷新中并通知监听器刷新
	 */
	public void updateRefresh() {
		if (listener == null) {
			return;
		}
		refreshing = true;
		if (pullRefreshEnable) {
			setHeaderHeight(headerHeight);
			setSelection(0);
		}
		listener.onRefresh();
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/**
	 * 加载结束
	 * 
	 * @param hasMore 还有更多数据时为true，false则关闭加载更多
	 */
	public void stopLoadMore(boolean hasMore) {
		loading = false;
		pullLoadEnable = hasMore;
		updateFooter();
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && !refreshing && listener != null) {
			loading = true;
			updateFooter();
			listener.onLoadMore();
		}
	}

	private void updateFooter() {
		footerContent.setVisibility(pullLoadEnable ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerText.setText(loading ? "正在加载..." : "加载更多");
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		headerContent.getLayoutParams().height = height;
		headerContent.requestLayout();
		if (refreshing) {
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText("正在刷新...");
		} else {
			headerProgress.setVisibility(View.GONE);
			headerText.setText(height >= headerHeight ? "松开刷新" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		int height = headerContent.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 在顶部下拉（或收回已拉出的刷新头）时改变刷新头高度
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				setHeaderHeight((int) (height + deltaY / 2));
			}
			break;
		default:
			lastY = -1;
			if (pullRefreshEnable && !refreshing && height > 0) {
				if (height >= headerHeight && listener != null) {
					refreshing = true;
					setHeaderHeight(headerHeight);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停在底部（Footer可见）时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getFooterViewsCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
