/*
 * Decodes the response body to text and maps it with Gson onto the first type argument of the
 * concrete class's generic superclass. The resulting object goes to onResponse, and a Gson syntax
 * error goes to onErrorResponse wrapped in a VolleyError.
 */
package com.pinguo.Camera360Lib.network;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpGsonRequest extends HttpRequestBase {

	public HttpGsonRequest(String url) {
		this(Method.GET, url);
	}

	public HttpGsonRequest(int method, String url) {
		super(method, url);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
        String json;
        try {
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            json = new String(response.data);
        }
        Log.i("", "111111111 response:" + json);
		// Requires the runtime class's direct superclass to be parameterized, e.g. a subclass of
		// some Base<User> yields User; otherwise this cast throws ClassCastException.
		ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
		Type type = pt.getActualTypeArguments()[0];
        Response rp = null;
        Gson gson = new Gson();
        try {
            rp = Response.success(gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e){
            rp = Response.error(new VolleyError(e));
        }
		return rp;
	}

}
