package com.elnetro.hunt.utils;

import com.elnetro.hunt.util.CheckEnter;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱格式检查
 */
public class MyPatternUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isMobileNO(String mobile) {
		return CheckEnter.checkMobile(mobile);
	}

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}
}
