package com.elnetro.hunt.ui.message;

/**
 * 消息类型
 */
public class MyMsgType {
	
	/**
	 * 系统消息
	 */
	public static int type1=1;
	/**
	 * 咨询回复
	 */
	public static int type2=2;
	/**
	 * 消息动态
	 */
	public static int type3=3;

}
