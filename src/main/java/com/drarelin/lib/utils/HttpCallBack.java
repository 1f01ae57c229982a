/*
 * Turns each request outcome into a single onHttpResult call. The listener gets the caller's
 * httpAction for code 10001, -2 for code 10006, and -1 for any other code, a null parsed entity,
 * or a network failure. Each case except 10001 also passes a message to TS.Show. isCallBacking is
 * true from onStart until onSuccess or onFailure finishes. getHttpCallBack uses it to decide
 * whether to retarget this instance or create a new one.
 */
package com.drarelin.lib.utils;

import android.content.Context;
import android.util.Log;

import com.drarelin.entity.HttpResultEntity;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpCallBack extends AjaxCallBack<String> {
	private onHttpResultListener httpResultListener;
	private int httpAction;
	/**
	 * Marks a request as in flight on this instance, so getHttpCallBack will not retarget it
	 * mid-request.
	 */
	private boolean isCallBacking;
	private Context context;

	public HttpCallBack(Context context, int httpAction, onHttpResultListener httpResultListener) {
		super();
		this.isCallBacking = false;
		this.httpResultListener = httpResultListener;
		this.httpAction = httpAction;
		this.context = context;
	}

	@Override
	public void onStart() {
		super.onStart();
		isCallBacking = true;
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// The listener receives -1 with a null entity and is called before the message is shown.
		httpResultListener.onHttpResult(-1, null);
		if (strMsg != null) {
			TS.Show(context, "网络异常：" + strMsg);
		} else {
			TS.Show(context, "网络异常，请稍候再试");
		}
		isCallBacking = false;
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		Log.e("HttpCallBack", t);
		HttpResultEntity entity = new HttpResultEntity();
		entity = HttpResultEntity.getEntityByGson(t);
		if (entity != null) {
			if (Constants.RESULT_VERIFIED.equals(entity.getCode())) {
				httpResultListener.onHttpResult(httpAction, entity);// 连接服务器成功，有结果返回，无错误返回。
			} else if ("10006".equals(entity.getCode())) {
				httpResultListener.onHttpResult(-2, entity);// 图片被删除。
				TS.Show(context, "图片已删除");
			} else {
				httpResultListener.onHttpResult(-1, entity);// 服务器返回错误值。
				if (entity.getMessage() != null) {
					TS.Show(context, entity.getMessage());
				} else {
					TS.Show(context, "message为空");
				}
			}
		} else {// 为空时，应检查网络，服务器连接等。
			// The entity is null here, so the listener gets -1 with no result to read.
			httpResultListener.onHttpResult(-1, entity);
			if (t != null) {
				TS.Show(context, "服务器返回值出错:" + t);
			} else {
				TS.Show(context, "服务器返回值出错!");
			}
		}
		// Cleared only after the listener returns, so during that call the instance still counts
		// as busy.
		isCallBacking = false;

	}

	public void setHttpResultListener(onHttpResultListener httpResultListener) {
		this.httpResultListener = httpResultListener;
	}

	public void setHttpAction(int httpAction) {
		this.httpAction = httpAction;
	}

	public void setCallBacking(boolean isCallBacking) {
		this.isCallBacking = isCallBacking;
	}

	public HttpCallBack getHttpCallBack(Context context, int httpAction, onHttpResultListener httpResultListener) {
		HttpCallBack callBack = this;
		// While a request is in flight, a new instance is returned and this one keeps its action
		// and listener. Otherwise this instance is reused, but it keeps its old context because
		// the context argument is used only for a new instance.
		if (isCallBacking) {
			callBack = new HttpCallBack(context, httpAction, httpResultListener);
		} else {
			setHttpAction(httpAction);
			setHttpResultListener(httpResultListener);
		}
		return callBack;

	}

	public interface onHttpResultListener {
		public void onHttpResult(int httpAction, HttpResultEntity resultEntity);

	}
}
