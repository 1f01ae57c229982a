/*
 * Parses JSON into a given type with one shared Gson instance, returning null for unset strings or
 * parse failures.
 */
package com.drarelin.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {
	private static Gson gson = new Gson();

	/**
	 * 把json转换成type类型的对象，空或错误的json返回null
	 */
	public static <T> T fromJson(String json, Type type) {
		if (StringUtil.isSet(json)) {
			try {
				return gson.fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
