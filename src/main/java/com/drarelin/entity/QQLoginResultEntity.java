package com.drarelin.entity;

import com.drarelin.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * @ClassName: QQLoginResultEntity
 * @Description: QQ登录返回的授权信息
 */
public class QQLoginResultEntity {

	private String openid;
	private String access_token;

	public String getOpenid() {
		return openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	/**
	 * 把QQ返回的json转换成授权信息，空或错误的json返回null
	 */
	public QQLoginResultEntity getEntity(String _json) {
		QQLoginResultEntity entity = null;
		if (StringUtil.isSet(_json)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<QQLoginResultEntity>() {
				}.getType();
				entity = gson.fromJson(_json, type);
			} catch (Exception e) {
				e.printStackTrace();
				entity = null;
			}
		}
		return entity;
	}
}
