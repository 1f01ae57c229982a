// Stand-in for the Sina Weibo sign-in service: answers as the test account of the settings stub.weibo.*.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * stub.weibo.result = ok (default) | cancel | error | invalid picks the answer, delivered on the
 * main thread: ok gives uid stub.weibo.uid and access_token stub.weibo.token; invalid gives an
 * answer without a token (only a "code").
 */
public class SsoHandler {
	private final AuthInfo authInfo;
	private final Handler main = new Handler(Looper.getMainLooper());

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		final String result = System.getProperty("stub.weibo.result", "ok");
		main.post(new Runnable() {
			public void run() {
				if ("cancel".equals(result)) {
					listener.onCancel();
				} else if ("error".equals(result)) {
					listener.onWeiboException(new WeiboException("Weibo service error (stub.weibo.result=error)"));
				} else {
					Bundle values = new Bundle();
					if ("invalid".equals(result)) {
						values.putString("code", "21338");
					} else {
						values.putString("uid", System.getProperty("stub.weibo.uid", "5800000001"));
						values.putString("access_token", System.getProperty("stub.weibo.token", "2.00StubWeiboTokenAbCdEf0123"));
						values.putString("refresh_token", "2.00StubWeiboRefresh0123");
						values.putString("expires_in", "157679999");
					}
					listener.onComplete(values);
				}
			}
		});
	}

	/** The answer has already come through authorize; nothing waits on an activity result. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
