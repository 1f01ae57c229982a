/*
 * Logs in with a third-party account. It maps the chosen ThirdPartKey to the server's type name
 * and posts the openid, access token and mmid to the login endpoint. No UserID or Token is sent.
 */
package com.drarelin.lib.user;

import com.drarelin.lib.utils.HttpBase;
import com.drarelin.lib.utils.HttpCallBack;

import net.tsz.afinal.http.AjaxParams;

public class ThirdPartLoginController extends HttpBase {

	private String keyOpenid = "openid";
	private String keyUnionid = "unionid";
	private String keyAccesstoken = "accesstoken";
	
	public enum ThirdPartKey {
		QQ, WeiXin, XLWeiBo
	}

	/**
	 * 
	 * @param thirdpartkey
	 * @param openid
	 *            <br/>
	 *            QQ、微信和讯微博登录，OPENID， WebChat登录key，Blog登录的uid
	 */
	public void ThirdPartLoginInfo(ThirdPartKey thirdpartkey,
			final String openid, final String unionid, String Accesstoken,
			String mmid, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		String type = "";

		// Each enum value maps to its own type string: WeiXin becomes "WebChat" and XLWeiBo
		// becomes "Blog". Only WeiXin adds unionid, which the others ignore. A null key throws
		// NullPointerException here.
		switch (thirdpartkey) {
		case QQ:
			type = "QQ";
			break;
		case WeiXin:
			type = "WebChat";
			params.put(keyUnionid, unionid);
			break;
		case XLWeiBo:
			type = "Blog";
			break;
		}

		params.put("type", type);
		params.put(keyOpenid, openid);
		params.put(keyAccesstoken, Accesstoken);
		params.put("mmid", mmid);
		getHttp().post("http://203.0.113.10:8088/api/login", params,
				callBack);
	}

}
