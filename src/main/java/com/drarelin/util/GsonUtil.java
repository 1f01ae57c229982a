package com.drarelin.util;

import com.google.gson.Gson;

public class GsonUtil {
	/**
	 * One Gson instance, held for the whole process.
	 */
	private static Gson gson = new Gson();
}
