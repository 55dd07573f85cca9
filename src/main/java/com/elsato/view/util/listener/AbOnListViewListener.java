package com.elsato.view.util.listener;

/**
 *  ListView的Header和Footer监听接口 
 */
public interface AbOnListViewListener {
    
    /**
     *刷新事件接口
     */
    public void onRefresh();

    /**
     * 加载更多事件接口
     */
    public void onLoadMore();

}
