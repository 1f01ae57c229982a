/*
 * Null-tolerant string helpers for emptiness checks, URL file names and one quoted JSON pair.
 */
package com.drarelin.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 非空且有内容
	 */
	public static boolean isSet(String str) {
		return str != null && str.length() > 0;
	}

	public static boolean isNullOrEmpty(String str) {
		return !isSet(str);
	}

	/**
	 * 取网址最后一段作文件名
	 */
	public static String getFileNameByHttp(String url) {
		if (url == null) {
			return "";
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 拼一个 "key":"value" 的JSON片段
	 */
	public static String JsonKeyValue(String key, String value) {
		// Backslashes are escaped before quotes; otherwise the backslash added for each quote
		// would itself be doubled.
		return "\"" + key + "\":\"" + (value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}
}
