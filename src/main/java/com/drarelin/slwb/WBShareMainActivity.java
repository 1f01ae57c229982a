/*
 * Shares the extra "url" as text to Weibo, together with the picture held by MyApplication when
 * there is one, then reports the outcome in a toast and closes. A fresh start sends the request at
 * once. A recreated activity, or a new intent delivered by the Weibo client, goes to
 * handleWeiboResponse, which calls onResponse. onResponse finishes the activity in every case, so
 * each launch shares once.
 */
package com.drarelin.slwb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.lib.utils.TS;

/**
 * 分享到微博：把 extra "url" 和 MyApplication.getBitmapDrawable() 的图片发给微博，收到回答后提示并关闭。
 */
public class WBShareMainActivity extends Activity implements IWeiboHandler.Response {
	private IWeiboShareAPI mWeiboShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// Only the first creation sends; on recreation the starting intent is read as a possible
		// reply instead, so recreating the screen does not post twice.
		if (savedInstanceState == null) {
			share();
		} else {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	private void share() {
		WeiboMultiMessage message = new WeiboMultiMessage();
		TextObject text = new TextObject();
		text.text = getIntent().getStringExtra("url");
		message.textObject = text;
		BitmapDrawable bd = ((MyApplication) getApplication()).getBitmapDrawable();
		// The picture is optional: with no drawable or no bitmap, only the text is sent.
		if (bd != null && bd.getBitmap() != null) {
			ImageObject image = new ImageObject();
			image.setImageObject(bd.getBitmap());
			message.imageObject = image;
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		mWeiboShareAPI.sendRequest(this, request);
	}

	// 微博客户端以新的 intent 回答
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse response) {
		switch (response.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			TS.Show(this, getString(R.string.weibosdk_demo_toast_share_success));
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			TS.Show(this, getString(R.string.weibosdk_demo_toast_share_canceled));
			break;
		default:
			// Any code other than success or cancel counts as failure, and the SDK's message is
			// appended to the toast text.
			TS.Show(this, getString(R.string.weibosdk_demo_toast_share_failed) + "：" + response.errMsg);
			break;
		}
		// Every branch ends here, so the screen closes whatever the result.
		finish();
	}
}
