/*
 * Carries a user's profile and notification flags as the server returns them, and builds the
 * Detail request that asks for them. getUserByGson turns a JSON reply into a new instance.
 * getUserDetailParam sends UserID and token as they stand, so both must be set first.
 */
package com.drarelin.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.drarelin.util.StringUtil;

import java.lang.reflect.Type;

import net.tsz.afinal.http.AjaxParams;

public class UserInfoEntity {
	private int UserID;
	/**
	 * Gson fills this field from the MessageCount key. Unannotated fields such as UserID, NickName
	 * and IsLike use their field names as JSON keys, so renaming them changes what gets parsed.
	 */
	@SerializedName("MessageCount")
	private int mySelfMessage;
	@SerializedName("Gender")
	private int gender;
	@SerializedName("Region")
	private String region;
	private int isRead;
	private String NickName;
	private String city;
	private String province;
	private String token;
	private String UserImgUrl;
	private String Background;
	private int Popularity;
	private boolean IsLike;
	private boolean IsReply;
	private boolean IsComment;
	private boolean IsJoin;

	public int getMySelfMessage() {
		return mySelfMessage;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setMySelfMessage(int mySelfMessage) {
		this.mySelfMessage = mySelfMessage;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		this.UserID = userID;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getUserImgUrl() {
		return UserImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		UserImgUrl = userImgUrl;
	}

	public int getPopularity() {
		return Popularity;
	}

	public void setPopularity(int popularity) {
		this.Popularity = popularity;
	}

	public boolean isIsLike() {
		return IsLike;
	}

	public void setIsLike(boolean isLike) {
		this.IsLike = isLike;
	}

	public boolean isIsReply() {
		return IsReply;
	}

	public void setIsReply(boolean isReply) {
		this.IsReply = isReply;
	}

	public boolean isIsComment() {
		return IsComment;
	}

	public void setIsComment(boolean isComment) {
		this.IsComment = isComment;
	}

	public boolean isIsJoin() {
		return IsJoin;
	}

	public void setIsJoin(boolean isJoin) {
		this.IsJoin = isJoin;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * UserID is sent as decimal text, so an unset ID goes out as "0"; type is fixed to Detail.
	 */
	public AjaxParams getUserDetailParam() {
		AjaxParams params = new AjaxParams();
		String type = "Detail";
		params.put("UserID", UserID + "");
		params.put("Token", token);
		params.put("type", type);
		return params;
	}

	/**
	 * Returns a new instance, or null for blank input or any Gson exception, and leaves this
	 * object unchanged. Gson builds the instance through the implicit no-arg constructor, so keys
	 * absent from the JSON leave 0, false or null.
	 */
	public UserInfoEntity getUserByGson(String JsonStr) {
		UserInfoEntity userInfoEntity = null;
		if (StringUtil.isSet(JsonStr)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<UserInfoEntity>() {
				}.getType();
				userInfoEntity = gson.fromJson(JsonStr, type);
			} catch (Exception e) {
				e.printStackTrace();
				userInfoEntity = null;
			}
		}
		return userInfoEntity;
	}

	public String getBackground() {
		return Background;
	}

	public void setBackground(String background) {
		Background = background;
	}
}
