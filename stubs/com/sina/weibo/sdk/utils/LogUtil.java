// Stand-in for the Sina Weibo SDK's LogUtil: the switch of the SDK's logging (nothing is logged).
package com.sina.weibo.sdk.utils;

public class LogUtil {
	public static boolean sIsLogEnable = false;
}
