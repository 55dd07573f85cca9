/*
 * Callback for a refresh trigger alone, with no load-more call.
 */
package com.elsato.view.util.listener;

/**
 *  刷新事件监听接口
 */
public interface AbOnRefreshListener {
	public void onRefresh();
}
