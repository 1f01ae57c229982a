/*
 * Builds form requests for user account, follow, profile and feedback actions and posts each one
 * to a server endpoint held in Constants. Every method fills an AjaxParams whose "type" value
 * selects the server action, adds the caller's data and, for most actions, a Token and UserID,
 * then calls getHttp().post. Nothing is returned: the outcome arrives later through the callback.
 * Each request gets its own client from HttpBase, so calls share no state and need no order.
 */
package com.drarelin.lib.user;

import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.utils.Constants;
import com.drarelin.lib.utils.HttpBase;
import com.drarelin.lib.utils.HttpCallBack;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UserController extends HttpBase {

	/**
	 * Sends the username, password and mmid as plain form fields with type "login". Success or
	 * failure is reported only through callBack.
	 */
	public void LoginActity(UserEntity userEntity, HttpCallBack callBack) {
		String type = "login";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("username", userEntity.getUserName());
		params.put("pwd", userEntity.getPassword());
		params.put("mmid", userEntity.getMMID());
		getHttp().post(Constants.LOGIN_URL, params, callBack);
	}

	/**
	 * Shares the login endpoint; the version string goes verbatim under "VerNO" and "version"
	 * picks the server action.
	 */
	public void CheckUpadte(String version, HttpCallBack callback) {
		String type = "version";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("VerNO", version);
		getHttp().post(Constants.LOGIN_URL, params, callback);
	}

	public void RegistCode(UserEntity userEntity, Boolean isRegist, HttpCallBack callback) {
		String type = "VerifyCode";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		// String concatenation turns the Boolean into "true" or "false", or "null" if the argument
		// is null, so no unboxing error can occur here.
		params.put("isRegister", isRegist + "");
		params.put("PhoneNO", userEntity.getCellPhone());
		getHttp().post(Constants.LOGIN_URL, params, callback);
	}

	public void RegistActivity(UserEntity userEntity, HttpCallBack callback) {
		String type = "Register";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("username", userEntity.getUserName());
		params.put("pwd", userEntity.getPassword());
		params.put("mmid", userEntity.getMMID());
		// Only registType 1 adds the verification code; any other value posts just username, pwd
		// and mmid.
		if (1 == userEntity.getRegistType()) {
			params.put("verifyCode", userEntity.getVerifyCode());
		}
		getHttp().post(Constants.LOGIN_URL, params, callback);
	}

	public void ForgetActity(UserEntity entity, HttpCallBack callback) {
		String type = "Password";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		// With registType 1 the phone number is sent as username together with the code and the
		// new password. Any other value sends only the email as username.
		if (1 == entity.getRegistType()) {
			params.put("verifyCode", entity.getVerifyCode());
			params.put("username", entity.getCellPhone());
			params.put("pwd", entity.getPassword());
		} else {
			params.put("username", entity.getEmail());
		}
		getHttp().post(Constants.LOGIN_URL, params, callback);
	}

	/**
	 * 关注用户
	 * 
	 * @param focusUserType
	 *            Attend-关注用户, unAttend-取消关注, FocusUserInfo-获取关注用户的信息
	 * @param targetUserID
	 *            目标用户ID
	 * @param userInfoEntity
	 *            当前用户信息
	 * @param callBack
	 *            回调
	 */
	public void FocusUser(FocusUserKey focusUserType, int targetUserID, UserInfoEntity userInfoEntity, HttpCallBack callBack) {
		String controller = "";
		String keyAttendUserID = Constants.ParamsKey.KEYATTENDUSERID;
		// Each enum constant sets a controller name, so controller never stays empty. A null
		// focusUserType throws NullPointerException here, as switching on a null enum does.
		switch (focusUserType) {
			case Attend:
				controller = "Attend";
				break;
			case unAttend:
				controller = "CancelAttend";
				break;
			case FocusUserInfo:
				controller = "AttendDetail";
				break;
		}
		AjaxParams params = new AjaxParams();
		params.put(Constants.ParamsKey.TYPE, controller);
		params.put(Constants.ParamsKey.TOKEN, userInfoEntity.getToken());
		params.put(Constants.ParamsKey.USERID, userInfoEntity.getUserID() + "");
		// The target ID is sent under "AttenduserID"; the current user's ID under "UserID"
		// identifies who follows.
		params.put(keyAttendUserID, targetUserID + "");
		getHttp().post(Constants.USER_URL, params, callBack);

	}

	/**
	 * 获取用户关注的人列表
	 * 
	 * @param pageIndex
	 *            页码
	 * @param token
	 *            token
	 * @param userId
	 *            用户Id
	 * @param httpCallBack
	 *            回调
	 */
	public void GetFocusUsers(int pageIndex, String token, int userId, AjaxCallBack<Object> httpCallBack) {
		String type = "Attention";
		AjaxParams params = new AjaxParams();
		params.put(Constants.ParamsKey.TYPE, type);
		params.put(Constants.ParamsKey.TOKEN, token);
		params.put(Constants.ParamsKey.USERID, userId + "");
		// The page size is always Constants.PAGE_SIZE. For example, pageIndex 2 sends PageIndex=2
		// and PageSize=10, and pageIndex is passed on unchanged.
		params.put(Constants.ParamsKey.PAGESIZE, Constants.PAGE_SIZE + "");
		params.put(Constants.ParamsKey.PAGEINDEX, pageIndex + "");
		getHttp().post(Constants.USER_URL, params, httpCallBack);
	}

	/**
	 * 用户个人信息界面查询个人信息
	 * 
	 * @param userEntity
	 */
	public void UserInfoDetail(UserEntity userEntity, HttpCallBack callBack) {
		String type = "Detail";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		// The literal keys match ParamsKey.TOKEN and ParamsKey.USERID. The ID comes from
		// UserEntity.getUserId, not from UserInfoEntity.
		params.put("Token", userEntity.getToken());
		params.put("UserID", userEntity.getUserId() + "");
		getHttp().post(Constants.USER_URL, params, callBack);
	}

	/**
	 * 保存用户信息。
	 * 
	 * @param userInfoEntity
	 * @param userImgPath
	 * @param NickName
	 * @param gender
	 * @param region
	 */
	public void SaveUserInfo(UserInfoEntity userInfoEntity, String userImgPath, String NickName, int gender, String region, HttpCallBack callBack) {
		String controller = "update";
		String keyUserImg = "userimg";
		String keyNickName = "NickName";
		String keyGender = "Gender";
		String keyRegion = "Region";
		AjaxParams params = new AjaxParams();
		params.put(Constants.ParamsKey.USERID, userInfoEntity.getUserID() + "");
		params.put(Constants.ParamsKey.TOKEN, userInfoEntity.getToken());
		params.put(Constants.ParamsKey.TYPE, controller);
		// If the image file cannot be found, only the stack trace is printed, "userimg" is left
		// out, and the text fields are still posted.
		try {
			File file = new File(userImgPath);
			params.put(keyUserImg, file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put(keyNickName, NickName);
		params.put(keyGender, gender + "");
		params.put(keyRegion, region);
		getHttp().post(Constants.USER_UPDARE_URL, params, callBack);

	}

	/**
	 * 修改用户头像。
	 * 
	 * @param userInfoEntity
	 * @param UserImgPath
	 */
	public void ModifyUserHead(UserInfoEntity userInfoEntity, File UserImgPath, HttpCallBack callBack) {
		// Uses the same "update" action and endpoint as SaveUserInfo but sends only the image.
		String controller = "update";
		AjaxParams params = new AjaxParams();
		params.put(Constants.ParamsKey.USERID, userInfoEntity.getUserID() + "");
		params.put(Constants.ParamsKey.TOKEN, userInfoEntity.getToken());
		params.put(Constants.ParamsKey.TYPE, controller);
		// On a missing file the failure goes straight to callBack.onFailure with errorNo 0, and
		// the method returns without posting anything.
		try {
			params.put("userimg", UserImgPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			callBack.onFailure(e, 0, e.getMessage());
			return;
		}
		getHttp().post(Constants.USER_UPDARE_URL, params, callBack);
	}

	/**
	 * 保存背景图片。
	 * 
	 * @param userInfoEntity
	 * @param UserBackImgPath
	 * @param callBack
	 */
	public void SaveUserBackground(UserInfoEntity userInfoEntity, File UserBackImgPath, HttpCallBack callBack) {
		// Unlike a head image update, this posts type "UpdateBackground" to the separate
		// background endpoint.
		String controller = "UpdateBackground";
		AjaxParams params = new AjaxParams();
		params.put(Constants.ParamsKey.TYPE, controller);
		params.put(Constants.ParamsKey.TOKEN, userInfoEntity.getToken());
		params.put(Constants.ParamsKey.USERID, userInfoEntity.getUserID() + "");
		// Handles a missing file the same way as ModifyUserHead: it reports failure and sends no
		// request.
		try {
			params.put("userimg", UserBackImgPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			callBack.onFailure(e, 0, e.getMessage());
			return;
		}
		getHttp().post(Constants.BACKGROUND_URL, params, callBack);
	}

	/**
	 * 用户投诉反馈。
	 * 
	 * @param userInfoEntity
	 * @param Title
	 * @param Comment
	 * @param callBack
	 */
	public void OpinionFeedback(UserInfoEntity userInfoEntity, String Title, String Comment, HttpCallBack callBack) {
		String controller = "feedbackmessage";
		AjaxParams params = new AjaxParams();
		// Title and Comment are passed as given; null values are not checked here.
		params.put(Constants.ParamsKey.TYPE, controller);
		params.put(Constants.ParamsKey.TOKEN, userInfoEntity.getToken());
		params.put(Constants.ParamsKey.USERID, userInfoEntity.getUserID() + "");
		params.put(Constants.ParamsKey.TITLE, Title);
		params.put(Constants.ParamsKey.COMMENT, Comment);
		getHttp().post(Constants.FEEDBACK_URL, params, callBack);

	}

	/**
	 * FocusUser maps each constant to a server action name: Attend, CancelAttend or AttendDetail.
	 */
	public enum FocusUserKey {
		Attend, unAttend, FocusUserInfo

	}

}
