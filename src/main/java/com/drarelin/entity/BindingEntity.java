/*
 * One third-party account binding from the server: bound flag, nickname and binding type, read by
 * Gson from the JSON keys Status, NickName and Type. Both parsing methods build new objects from
 * JSON text and ignore the instance they are called on. Each returns null when StringUtil.isSet
 * rejects the input.
 */
package com.drarelin.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.drarelin.util.StringUtil;

import java.lang.reflect.Type;
import java.util.List;

public class BindingEntity {

	@SerializedName("Status")
	private boolean isBinding;// 是否已绑定

	@SerializedName("NickName")
	private String nickname;// 关联类型对应的昵称

	@SerializedName("Type")
	private int type;// 关联类型

	public int getType() {
		return type;
	}

	public void setType(int _type) {
		type = _type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String _nickname) {
		this.nickname = _nickname;
	}

	public boolean isBinding() {
		return isBinding;
	}

	public void setBinding(boolean _isbinding) {
		this.isBinding = _isbinding;
	}

	/**
	 * 获取用户第三方绑定信息
	 * 
	 * @param result
	 * @return
	 */
	public BindingEntity getBindingInfo(String result) {
		// Stays null for rejected input; text that is not valid JSON for this object makes
		// fromJson throw instead.
		BindingEntity entity = null;
		if (StringUtil.isSet(result)) {
			Gson gson = new Gson();
			Type type = new TypeToken<BindingEntity>() {
			}.getType();
			entity = gson.fromJson(result, type);
		}
		return entity;

	}

	/**
	 * 获取用户第三方绑定信息列表
	 * 
	 * @param result
	 * @return
	 */
	public List<BindingEntity> getBindingList(String result) {
		// Expects a JSON array of binding objects; a single object would make fromJson throw.
		List<BindingEntity> entitys = null;
		if (StringUtil.isSet(result)) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<BindingEntity>>() {
			}.getType();
			entitys = gson.fromJson(result, type);
		}
		return entitys;

	}
}
