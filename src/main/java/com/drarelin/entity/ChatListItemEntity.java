/*
 * Row of a chat list: user ID, icon, name, message text and send time, all set in the constructor,
 * with a setter only for the user ID. The fields are package-private, so classes in this package
 * can still change them.
 */
package com.drarelin.entity;

/**
 * @ClassName: ChatListItemEntity
 * @Description: 聊天列表显示列表项
 */
public class ChatListItemEntity {
	int userid;
	String userIcon;
	String userName;
	String content;
	String sendTime;

	public ChatListItemEntity(int _userid, String _usericon, String _username,
			String _content, String _time) {
		this.userid = _userid;
		this.userIcon = _usericon;
		this.userName = _username;
		this.content = _content;
		this.sendTime = _time;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

}
