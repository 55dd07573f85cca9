/*
 * Callback for a message input panel: sending typed text and taps on its photo, camera and
 * location buttons.
 */
package com.elnetro.hunt.activity.lietouquan.adapter;

public interface SendMessageListener {
	/**
	 * 发送文字消息
	 */
	public void getAndSendMessage(String text);
	/**
	 * 点击了发图按钮
	 */
	public void onClickTakePhoto();
	/**
	 * 点击了拍照按钮
	 */
 	public void onClickTakePicture();
	/**
	 * 点击了位置按钮
	 */
 	public void onClickTakePosition();
}
