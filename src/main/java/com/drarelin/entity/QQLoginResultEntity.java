/*
 * Holds the openid and access token from a QQ login response, parsed from JSON by an instance
 * method that returns a new entity, or null for empty or malformed input.
 */
package com.drarelin.entity;

import com.drarelin.util.GsonUtil;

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
		return GsonUtil.fromJson(_json, QQLoginResultEntity.class);
	}
}
