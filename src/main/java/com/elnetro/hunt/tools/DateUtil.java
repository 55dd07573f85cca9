package com.elnetro.hunt.tools;

import java.util.Calendar;

/**
 * 日期工具：与 util.DateUtil 相同，另有简历中年月的检查
 */
public class DateUtil extends com.elnetro.hunt.util.DateUtil {

	/** 选的结束日期不早于当前月份时为“至今”：返回 1，否则 0 */
	public static int isUntilnow(int year, int month, int day) {
		return year * 12 + month >= currentMonth() ? 1 : 0;
	}

	/** 开始年月不晚于当前月份 */
	public static boolean isTimeAvilable(int year, int month) {
		return year * 12 + month <= currentMonth();
	}

	/** 开始年月不晚于结束年月 */
	public static boolean isTimeAvilable(int syear, int smonth, int eyear, int emonth) {
		return syear * 12 + smonth <= eyear * 12 + emonth;
	}

	private static int currentMonth() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
	}
}
