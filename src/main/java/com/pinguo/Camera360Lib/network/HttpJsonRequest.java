/*
 * Parses the response body into an org.json JSONObject for onResponse, or passes a wrapped
 * JSONException to onErrorResponse.
 */
package com.pinguo.Camera360Lib.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpJsonRequest extends HttpRequestBase {

	public HttpJsonRequest(String url) {
		this(Method.GET, url);
	}

	public HttpJsonRequest(int method, String url) {
		super(method, url);
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		String json;
		try {
			// The charset comes from the Content-Type header; if the JVM does not support it, the
			// platform default is used instead.
			json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			json = new String(response.data);
		}
        Response rp = null;
        try {
            // JSONObject needs a top-level object, so a body such as [1,2] ends up in
            // onErrorResponse.
            rp = Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e){
            rp = Response.error(new VolleyError(e));
        }
        return rp;

	}

}
