/*
 * Manages the outside login credentials linked to a user account, all on the user endpoint. One
 * call stores a credential (OpenID, access token and certificate type), one removes the credential
 * of a given type, and one fetches the current bindings. All three authenticate with UserID and
 * Token from the UserInfoEntity and report only through the callback.
 */
package com.drarelin.lib.user;

import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.utils.Constants;
import com.drarelin.lib.utils.HttpBase;
import com.drarelin.lib.utils.HttpCallBack;

import net.tsz.afinal.http.AjaxParams;

public class BindingController extends HttpBase {

	public void DoBinding(UserInfoEntity userEntity, int certificateType,
			String OpenID, String accesstoken,
			HttpCallBack callBack) {
		String type = "UpdateCertificate";
		AjaxParams params = new AjaxParams();
		params.put("UserID", userEntity.getUserID() + "");
		params.put("Token", userEntity.getToken());
		params.put("type", type);
		// The credential keys come from Constants.ParamsKey rather than literals, and
		// certificateType is sent as its decimal string.
		params.put(Constants.ParamsKey.OPENID, OpenID);
		params.put(Constants.ParamsKey.CERTIFICATETYPE, certificateType + "");
		params.put(Constants.ParamsKey.ACCESSTOKEN, accesstoken);
		getHttp().post("http://203.0.113.10:8088/api/user/", params,
				callBack);

	}

	public void UnBinding(UserInfoEntity userEntity, int certificateType,
			HttpCallBack callBack) {
		String type = "deletecertificate";
		AjaxParams params = new AjaxParams();
		params.put("UserID", userEntity.getUserID() + "");
		params.put("Token", userEntity.getToken());
		params.put("type", type);
		// Only the certificate type selects what to unbind; no OpenID or access token is sent.
		params.put(Constants.ParamsKey.CERTIFICATETYPE, certificateType + "");
		getHttp().post("http://203.0.113.10:8088/api/user/", params,
				callBack);

	}

	public void GetBindingInfo(UserInfoEntity userEntity, HttpCallBack callBack) {
		String type = "GetCertificate";
		AjaxParams params = new AjaxParams();
		params.put("UserID", userEntity.getUserID() + "");
		params.put("Token", userEntity.getToken());
		params.put("type", type);
		getHttp().post("http://203.0.113.10:8088/api/user/", params,
				callBack);
	}
}
