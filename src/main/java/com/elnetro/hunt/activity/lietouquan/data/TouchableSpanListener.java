/*
 * Single no-argument callback for handling a tap on one item inside a Spannable.
 */
package com.elnetro.hunt.activity.lietouquan.data;

/**
 *
 * 处理Spannable内单独Item的点击事件监听器
 *
 */
public interface TouchableSpanListener
{
    void onClick();
}
