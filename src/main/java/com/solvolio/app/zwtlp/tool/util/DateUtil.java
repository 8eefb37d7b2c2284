/*
 * Converts unix timestamps in seconds or milliseconds to Date values, and formats a calendar as a
 * yyyyMMdd day string.
 */
package com.solvolio.app.zwtlp.tool.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 关于时间的帮助类
 * 
 */
public class DateUtil {
	/**
	 * 把unix时间戳转为Date，为空时返回当前时间
	 */
	public static Date parseDate(String unixtime) {
		Date result = new Date();
		if (StringUtil.isEmpty(unixtime)) {
			return result;
		}
		// Text that is not a number parses to 0 and so yields the epoch, not the current time.
		long milli = toMillis(StringUtil.toLong(unixtime));

		Date date = new Date();
		date.setTime(milli);

		return date;
	}

	/**
	 * 把日期格式化为yyyyMMdd形式
	 */
	public static String formatDay(Calendar calendar) {
		final SimpleDateFormat sinceSdf = new SimpleDateFormat("yyyyMMdd");
		return sinceSdf.format(calendar.getTime());
	}

	// 不足13位的时间戳按秒处理，转为毫秒
	public static long toMillis(long timeStamp) {
		if (0L == timeStamp)
			return timeStamp;
		// Decides the unit by digit count: 1234567890 has 10 digits and becomes 1234567890000,
		// while any value with 13 or more digits is kept as milliseconds.
		if (String.valueOf(Math.abs(timeStamp)).length()<13)
			return timeStamp*1000;
		return timeStamp;
	}

}
