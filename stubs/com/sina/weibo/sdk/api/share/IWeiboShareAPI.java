// Stand-in for the Sina Weibo SDK's IWeiboShareAPI (the share service): see WeiboShareSDK.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	/** Sends the message to Weibo; Weibo's answer comes back as an intent for handleWeiboResponse. */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

	/** Reads Weibo's answer from the intent and hands it to the handler; false when the intent holds none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
