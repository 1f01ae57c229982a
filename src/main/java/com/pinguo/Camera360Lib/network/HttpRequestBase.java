/*
 * Base for these Volley requests: fixes the retry policy, routes Volley's delivered results and
 * errors into the abstract onResponse and onErrorResponse hooks, and queues itself on the queue
 * held by HttpRequestQueue.
 */
package com.pinguo.Camera360Lib.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public abstract class HttpRequestBase extends Request {

	protected abstract void onResponse(Object response);

	protected abstract void onErrorResponse(Exception e);

	public HttpRequestBase(String url) {
		this(Method.GET, url);
	}

	public HttpRequestBase(int method, String url) {
		super(method, url, null);
		// 30 s timeout, one retry, no backoff growth
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1.0F);
		setRetryPolicy(retryPolicy);
	}

	@Override
	protected void deliverResponse(Object response) {
		onResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		onErrorResponse(error);
	}

	public void execute() {
		// setInstance must have run first, otherwise getInstance returns null and add throws
		// NullPointerException.
		HttpRequestQueue.getInstance().add(this);
	}

}
