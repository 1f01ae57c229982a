// Stand-in for the WeChat app and SDK: sendReq answers as the test account of the settings stub.wechat.* by starting the app's wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * WeChat answers a request by starting <package>.wxapi.WXEntryActivity; handleIntent there turns
 * the intent into onResp. stub.wechat.result = ok (default) | cancel | denied picks the errCode; a
 * sign-in that is ok carries the code stub.wechat.code, which WXWebApiServer takes.
 */
public final class WXAPIFactory {
	private static final String EXTRA_KIND = "_stub_wxapi_kind";
	private static final String EXTRA_ERRCODE = "_stub_wxapi_errcode";
	private static final String EXTRA_CODE = "_stub_wxapi_code";
	private static final String EXTRA_STATE = "_stub_wxapi_state";
	private static final String EXTRA_TRANSACTION = "_stub_wxapi_transaction";
	private static final int KIND_AUTH = 1;
	private static final int KIND_MESSAGE = 2;

	private WXAPIFactory() {
	}

	/**
	 * checkSignature is ignored in this stub, whereas the WeChat SDK uses it to decide whether to
	 * check the installed WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			// This stub ignores the id and returns true even when no WeChat app is installed,
			// unlike the SDK, which returns false then.
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				String result = System.getProperty("stub.wechat.result", "ok");
				int errCode = "cancel".equals(result) ? BaseResp.ErrCode.ERR_USER_CANCEL
						: "denied".equals(result) ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERRCODE, errCode);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				if (req instanceof SendAuth.Req) {
					intent.putExtra(EXTRA_KIND, KIND_AUTH);
					intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
					if (errCode == BaseResp.ErrCode.ERR_OK) {
						intent.putExtra(EXTRA_CODE, WXWebApiServer.code());
					}
				} else if (req instanceof SendMessageToWX.Req) {
					intent.putExtra(EXTRA_KIND, KIND_MESSAGE);
				} else {
					return false;
				}
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int kind = intent == null ? 0 : intent.getIntExtra(EXTRA_KIND, 0);
				BaseResp resp;
				if (kind == KIND_AUTH) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(EXTRA_CODE);
					auth.state = intent.getStringExtra(EXTRA_STATE);
					resp = auth;
				} else if (kind == KIND_MESSAGE) {
					resp = new SendMessageToWX.Resp();
				} else {
					return false;
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
