/*
 * Describes one member of an event, or one user who liked something, and turns a JSON array into a
 * list of them. Parsing never yields null: a failed or empty parse becomes an empty list, so
 * callers can iterate without a check.
 */
package com.drarelin.entity;

import com.drarelin.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: EventMemberEntity
 * @Description: 活动成员 / 点赞用户
 */
public class EventMemberEntity {

	private int userId;// 用户id
	private String nickName;// 昵称
	private String userIcon;// 头像地址
	private int eventId;// 活动id

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public int getEventId() {
		return eventId;
	}

	/**
	 * 把json转换成成员列表，空或错误的json返回空列表
	 */
	public List<EventMemberEntity> getMembers(String _json) {
		// The anonymous TypeToken subclass keeps the element type at runtime, which Gson needs in
		// order to build EventMemberEntity objects rather than generic maps.
		List<EventMemberEntity> entitys = GsonUtil.fromJson(_json, new TypeToken<List<EventMemberEntity>>() {
		}.getType());
		return entitys == null ? new ArrayList<EventMemberEntity>() : entitys;
	}
}
