/*
 * Saves a UserEntity's name, id, password, nickname and token into the private preferences file
 * named by Constants.USER_PROFILE.
 */
package com.drarelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarelin.entity.UserEntity;

/**
 * 登录信息保存到SP（Profile），启动页和登录页从这里读回
 */
public class SPUtil {

	private Context mContext;

	public SPUtil(Context context) {
		mContext = context;
	}

	/**
	 * 保存登录状态，不记住密码时清掉已存的密码
	 */
	public void SaveState(UserEntity user, boolean savePassword) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				Constants.USER_PROFILE, Context.MODE_PRIVATE).edit();
		editor.putString(Constants.SP_UNAME, user.getUserName());
		editor.putInt(Constants.SP_UID, user.getUserId());
		editor.putString(Constants.SP_PWD, savePassword ? user.getPassword() : "");
		editor.putString(Constants.SP_NNAME, user.getNickName());
		editor.putString(Constants.SP_TOKEN, user.getToken());
		// commit writes synchronously, so the values are stored by the time SaveState returns.
		editor.commit();
	}
}
