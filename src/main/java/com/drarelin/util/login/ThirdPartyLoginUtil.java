/*
 * Wraps a Tencent SDK instance bound to one Activity for QQ login and for sharing a link to QQ or
 * Qzone. The constructor builds the instance from the app id field and the application context and
 * keeps the activity. Each later call passes that activity to the SDK. Login results go to the
 * caller's listener, while share results are only logged and cancellations are ignored.
 */
package com.drarelin.util.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ThirdPartyLoginUtil {

	/**
	 * Read once, in the constructor, to create the Tencent instance.
	 */
	private String qqLoginAppID = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	private Activity mActivity;
	
	public ThirdPartyLoginUtil(Activity activity) {
		mTencent = Tencent.createInstance(qqLoginAppID, activity.getApplicationContext());
		mActivity = activity;
	}	
	
	public void QQLogin(IUiListener iUiListenter){		
		mTencent.login(mActivity, "" , iUiListenter);
	}
	
	public void QQShare(String url){
		Bundle params = new Bundle();
		params.putInt("req_type", 1);	
		params.putString("title", "小闲扎堆追现场");
		params.putString("summary", "小闲");
		params.putString("targetUrl", url);
		params.putString("appName", "小闲");

		// onComplete calls toString on the response, so a null response would throw inside the
		// callback.
		mTencent.shareToQQ(mActivity, params, new IUiListener() {
			
			@Override
			public void onError(UiError error) {
				Log.d("WJZHU", "QQ Error Msg---> " + error.errorMessage);
				Log.d("WJZHU", "QQ Error Detail ---> " + error.errorDetail);
			}
			
			@Override
			public void onComplete(Object arg0) {
				Log.d("WJZHU", "QQ Complete ---> " + arg0.toString());
			}
			
			@Override
			public void onCancel() {
			}
		});
	}
	
	public void QQZoneShare(String picUrl){
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "小闲扎堆追现场");
		params.putString("targetUrl",
				 picUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		params.putStringArrayList(
				"imageUrl",
				imageUrls);	
		// Uses the same title and request type as QQShare but sends no summary or app name, and
		// passes picUrl as the link target.
		mTencent.shareToQzone(mActivity, params, new IUiListener() {
			
			@Override
			public void onError(UiError error) {
				Log.d("WJZHU", "QQZone Error Msg---> " + error.errorMessage);
				Log.d("WJZHU", "QQZone Error Detail ---> " + error.errorDetail);
			}
			
			@Override
			public void onComplete(Object arg0) {
				Log.d("WJZHU", "QQZone Complete ---> " + arg0.toString());
			}
			
			@Override
			public void onCancel() {
			}
		});
	}
}
