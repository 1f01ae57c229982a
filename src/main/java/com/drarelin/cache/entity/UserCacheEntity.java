package com.drarelin.cache.entity;

import com.drarelin.util.StringUtil;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * afinal SQLite row of a user's head cache: the head file name of each user id.
 */
@Table(name = "usercache")
public class UserCacheEntity {

	@Id(column = "id")
	private int id;
	/**
	 * 用户id
	 */
	private int userid;
	/**
	 * 昵称
	 */
	private String nickname;
	/**
	 * 头像文件名
	 */
	private String iconUri;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIconUri() {
		return iconUri;
	}

	public void setIconUri(String iconUri) {
		this.iconUri = iconUri;
	}

	/**
	 * Compares every field except the row id, so a cached row can match fresh data.
	 */
	public boolean checkMatch(UserCacheEntity entity) {
		return entity != null && userid == entity.userid
				&& (StringUtil.isSet(nickname) ? nickname : "").equals(StringUtil.isSet(entity.nickname) ? entity.nickname : "")
				&& (StringUtil.isSet(iconUri) ? iconUri : "").equals(StringUtil.isSet(entity.iconUri) ? entity.iconUri : "");
	}
}
