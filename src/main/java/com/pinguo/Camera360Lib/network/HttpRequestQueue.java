/*
 * Static holder for the shared Volley RequestQueue; setInstance must run before any request calls
 * execute.
 */
package com.pinguo.Camera360Lib.network;

import com.android.volley.RequestQueue;

public class HttpRequestQueue {

	private static RequestQueue mRequestQueue;

	public static RequestQueue getInstance() {
		return mRequestQueue;
	}

	public static void setInstance(RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
	}

}
