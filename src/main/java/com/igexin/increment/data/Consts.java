package com.igexin.increment.data;

/**
 * 升级服务的常量与运行时标识
 */
public class Consts {

	// 升级服务版本
	public static String VERSION = "1.0";

	// 个推 clientid（bindApp 时绑定）
	public static String CID;

	// 应用的个推 appid（清单的 PUSH_APPID）
	public static String APPID;

	public static int verifyCode;
}
