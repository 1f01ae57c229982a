/*
 * Holds the detail of one event parsed from JSON through GsonUtil. It has getters for every field
 * and setters only for the flags the page can change: private, open, joined and liked. Parsing is
 * an instance method, so a caller creates an empty entity only to call getEventDetail on it.
 */
package com.drarelin.entity;

import com.drarelin.util.GsonUtil;

/**
 * @ClassName: EventDetailEntity
 * @Description: 活动详细信息（geteventdetail）
 */
public class EventDetailEntity {

	/**
	 * Gson leaves an int at 0 when the JSON has no such key, so a missing id also reads as a
	 * deleted event.
	 */
	private int eventId;// 活动id，0表示活动已删除
	private String eventName;// 活动名称
	private String titlePic;// 封面图地址
	private int userID;// 创建者id
	private String userName;// 创建者昵称
	private String userIcon;// 创建者头像地址
	private String address;// 地点
	private double latitude;
	private double longitude;
	/**
	 * Callers keep the date part by splitting this value on T.
	 */
	private String eventDate;// 活动日期 yyyy-MM-ddTHH:mm:ss
	private String expireDate;// 截止日期 yyyy-MM-dd
	private boolean isPrivate;// 是否私密
	private boolean isOpen;// 是否开放
	private boolean isJoin;// 当前用户是否已参加
	/**
	 * An int, not a boolean: only the value 1 counts as liked.
	 */
	private int isLike;// 1为已收藏
	private int memberCount;// 参与人数
	private String groupId;// 活动的聊天群组

	public int getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getTitlePic() {
		return titlePic;
	}

	public int getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getEventDate() {
		return eventDate;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public boolean getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public boolean getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(boolean isJoin) {
		this.isJoin = isJoin;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public String getGroupId() {
		return groupId;
	}

	/**
	 * 把json转换成活动详细信息，空或错误的json返回null
	 */
	public EventDetailEntity getEventDetail(String _json) {
		// Returns a new object and leaves this instance unchanged.
		return GsonUtil.fromJson(_json, EventDetailEntity.class);
	}
}
