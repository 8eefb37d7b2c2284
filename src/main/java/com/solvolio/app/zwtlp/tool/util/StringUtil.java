/*
 * Provides null-tolerant string helpers: emptiness checks, defaults, a trimmed toString, and int,
 * long and boolean conversions that fall back to 0 or false, plus two-digit number formatting. The
 * conversions all go through toText, which turns null into the empty string and trims the input
 * before parsing.
 */
package com.solvolio.app.zwtlp.tool.util;

import java.text.DecimalFormat;

/**
 * 字符串工具类
 *
 */
public class StringUtil {
    private static final String[] NUMERALS = {"一","二", "三","四","五","六", "七", "八","九", "十"};
    
	/**
	 * 检查字符串是否为空
	 * 
	 * @return true for null or empty
	 */
	public static boolean isEmpty(String str) {
		// A whitespace-only string counts as non-empty here, unlike in the conversions, which trim
		// their input first.
		return str == null || "".equals(str);
	}

	/**
	 * 将一个字符串对象转为int
	 */
	public static int toInt(Object obj) {
		int result = 0;
		final String val = StringUtil.toText(obj);
		if ("".equals(val))
			return result;

		try {
			// Parse failures such as "12a", or values beyond int range, are caught and leave the
			// result at 0.
			result = Integer.valueOf(val);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * 将一个字符串对象转为long
	 */
	public static Long toLong(Object obj) {
		Long result = 0L;
		final String val = StringUtil.toText(obj);
		if ("".equals(val))
			return result;

		try {
			result = Long.valueOf(val);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * 将一个字符串对象转为Boolean
	 */
	public static boolean toBoolean(Object obj) {
		boolean result = false;
		final String val = StringUtil.toText(obj);
		if ("".equals(val))
			return result;

		try {
			// Only text equal to "true", ignoring case, yields true; after trimming, " TRUE "
			// qualifies too.
			result = Boolean.valueOf(val);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * 将一个对象toString
	 */
	public static String toText(Object obj) {
		String result = "";
		if (obj == null)
			return result;

		result = obj.toString().trim();

		return result;
	}

	/**
	 * 为空时返回默认值
	 * 
	 * @param input
	 * @param defaultVal
	 */
	public static String defaultIfEmpty(String input, String defaultVal) {
		if (StringUtil.isEmpty(input))
			return defaultVal;

		// Non-empty input is returned trimmed, but the default is returned exactly as given.
		return input.trim();
	}

	// 格式化为至少两位数字
	public static String twoDigits(int number) {
		// Pads to at least two digits: 7 becomes "07", 123 stays "123", and -5 becomes "-05".
		final DecimalFormat mFormat = new DecimalFormat("00");

		long value = number;
		String result = "";
		try {
			result = mFormat.format(value);
		} catch (Exception e) {

		}

		return result;
	}
}
