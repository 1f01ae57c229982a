// Stand-in for the Sina Weibo share service: answers a share as the setting stub.weibo.result says (ok, cancel, error).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.constant.WBConstants;

/**
 * stub.weibo.result = ok (default) | cancel | error picks the answer. A message with neither text nor
 * image is refused. The answer is delivered on the main thread to the sending activity when it is an
 * IWeiboHandler.Response, through handleWeiboResponse, as Weibo's answering intent would be.
 */
public class WeiboShareSDK {
	private static final String ERR_CODE = "_weibo_resp_errcode", ERR_MSG = "_weibo_resp_errstr",
			TRANSACTION = "_weibo_transaction";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			private final Handler main = new Handler(Looper.getMainLooper());

			public boolean registerApp() {
				return true;
			}

			public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request) {
				String result = System.getProperty("stub.weibo.result", "ok");
				boolean empty = request.multiMessage == null || (request.multiMessage.textObject == null
						&& request.multiMessage.imageObject == null);
				final Intent answer = new Intent().putExtra(TRANSACTION, request.transaction);
				if (empty || "error".equals(result)) {
					answer.putExtra(ERR_CODE, WBConstants.ErrorCode.ERR_FAIL).putExtra(ERR_MSG,
							empty ? "empty message" : "Weibo service error (stub.weibo.result=error)");
				} else {
					answer.putExtra(ERR_CODE, "cancel".equals(result) ? WBConstants.ErrorCode.ERR_CANCEL
							: WBConstants.ErrorCode.ERR_OK);
				}
				if (activity instanceof IWeiboHandler.Response) {
					main.post(new Runnable() {
						public void run() {
							handleWeiboResponse(answer, (IWeiboHandler.Response) activity);
						}
					});
				}
				return true;
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
				response.errMsg = intent.getStringExtra(ERR_MSG);
				response.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResponse(response);
				return true;
			}
		};
	}
}
