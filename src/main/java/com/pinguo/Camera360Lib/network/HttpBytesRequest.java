/*
 * Passes the raw response body bytes to onResponse unchanged, with cache entry data taken from the
 * response headers; only the method and URL are set here.
 */
package com.pinguo.Camera360Lib.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public abstract class HttpBytesRequest extends HttpRequestBase {

	public HttpBytesRequest(String url) {
		this(Method.GET, url);
	}

	public HttpBytesRequest(int method, String url) {
		super(method, url);
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

}
