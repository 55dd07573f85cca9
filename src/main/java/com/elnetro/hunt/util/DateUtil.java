package com.elnetro.hunt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	// 接口返回的时间格式
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间（毫秒数）
	 */
	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 动态、消息的时间：刚刚、N分钟前、N小时前、昨天 HH:mm、MM-dd HH:mm，往年为 yyyy-MM-dd
	 */
	public static String getTimeString(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		int days = daysBefore(date);
		if (days == 0) {
			return (minutes / 60) + "小时前";
		}
		if (days == 1) {
			return "昨天 " + format("HH:mm", date);
		}
		return format(isThisYear(date) ? "MM-dd HH:mm" : "yyyy-MM-dd", date);
	}

	/**
	 * 消息列表的时间：今天为 HH:mm，昨天、MM-dd，往年为 yyyy-MM-dd
	 */
	public static String getTimeString3(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		int days = daysBefore(date);
		if (days == 0) {
			return format("HH:mm", date);
		}
		if (days == 1) {
			return "昨天";
		}
		return format(isThisYear(date) ? "MM-dd" : "yyyy-MM-dd", date);
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	// date 在今天之前的天数（按日历日）
	private static int daysBefore(Date date) {
		Calendar today = startOfDay(new Date());
		Calendar day = startOfDay(date);
		return Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24 * 60 * 60 * 1000f));
	}

	private static Calendar startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static boolean isThisYear(Date date) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTime(date);
		return c.get(Calendar.YEAR) == year;
	}
}
