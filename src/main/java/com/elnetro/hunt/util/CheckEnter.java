package com.elnetro.hunt.util;

import java.util.regex.Pattern;

public class CheckEnter {

	// 手机号：1开头的11位数字
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 检查手机号格式
	 */
	public static boolean checkMobile(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}
}
