/*
 * Formats times for display: howLongAgo turns a server timestamp or a millisecond count into a
 * relative Chinese phrase, and stringFormat rewrites a date string from one pattern into another.
 */
package com.drarelin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 服务器时间（yyyy-MM-dd HH:mm:ss，日期与时间之间也可能是T）距现在多久：
	 * 刚刚、x分钟前、x小时前、x天前，超过30天显示日期。无法解析时原样返回。
	 * 聊天消息的时间是毫秒数（ChatPopWindow），也照此显示。
	 */
	public static String howLongAgo(String dateTime) {
		if (dateTime == null) {
			return "";
		}
		Date date;
		// A run of 12 or more digits counts as epoch milliseconds, so a shorter digit string goes
		// to the date parser.
		if (dateTime.matches("\\d{12,}")) {
			date = new Date(Long.parseLong(dateTime));
		} else try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.parse(dateTime.replace("T", " "));
		} catch (ParseException e) {
			return dateTime;
		}
		// A future time gives a negative diff and shows as 刚刚. Integer division rounds down, so
		// 90000 ms gives 90000/60000 = 1, which shows as 1分钟前.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		// Reached only when diff is 30 days or more.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * 把fromPattern格式的时间转成toPattern格式
	 */
	public static String stringFormat(String date, String fromPattern,
			String toPattern) throws ParseException {
		// Each call builds its own SimpleDateFormat, so calls share no formatter. A date that does
		// not match throws ParseException to the caller.
		Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
		return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
	}
}
