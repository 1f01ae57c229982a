/*
 * Reports the type of the connected network. It returns NETWORN_NONE when there is no connectivity
 * service, no active network, or the active one is not connected, and logs the result each time.
 */
package com.drarelin.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络状态
 */
public class NetWorkHelper {

	public static final int NETWORN_NONE = -1;

	/**
	 * 当前连接的网络类型（ConnectivityManager.TYPE_WIFI、TYPE_MOBILE……），无网络为NETWORN_NONE
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		int type = info != null && info.isConnected() ? info.getType() : NETWORN_NONE;
		Log.d("NetWorkHelper", "network type: " + type);
		return type;
	}
}
