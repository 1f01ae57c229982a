/*
 * Entry in followed-user lists, filled by Gson from server JSON keys mapped with SerializedName,
 * plus two UI flags. Because the class has a no-argument constructor, Gson runs the field
 * initialisers, so isSelect and show_line_flag keep their defaults of false and true when the JSON
 * lacks them. getEntitysByGson and getEntityByGson parse a JSON array or object into new instances
 * and ignore the receiver. They substitute an empty list or a blank entity when Gson returns null,
 * so callers never receive null from them.
 */
package com.drarelin.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FocusUserEntity
 * @Description: 关注用户信息
 */
public class FocusUserEntity {

	@SerializedName("UserID")
	private int userid;// 用户id
	@SerializedName("NickName")
	private String userName;// 用户名
	@SerializedName("UserImgUrl")
	private String userIcon;// 用户头像
	/**
	 * No SerializedName, so Gson only fills it from a JSON key spelled exactly Background.
	 */
	private String Background;// 个人背景图像地址
	/**
	 * Selection state kept on the client, false unless set.
	 */
	private boolean isSelect = false;// 是否选中
	@SerializedName("Gender")
	private int gender;// 性别
	@SerializedName("isAttend")
	private boolean isAttend;// 是否关注
	@SerializedName("Popularity")
	private int popularity;// 受欢迎度
	@SerializedName("BigUserImgUrl")
	private String bigImg;
	@SerializedName("Region")
	private String region;// 地区
	/**
	 * Whether the row draws its bottom divider; true unless set.
	 */
	private boolean show_line_flag = true;// 是否显示底部线条

	public int getUserid() {
		return userid;
	}

	public void setUserid(int _userid) {
		this.userid = _userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String _userName) {
		this.userName = _userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String _userIcon) {
		this.userIcon = _userIcon;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean _isSelect) {
		isSelect = _isSelect;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int _gender) {
		this.gender = _gender;
	}

	public boolean isAttend() {
		return isAttend;
	}

	public void setAttend(boolean _isAttend) {
		this.isAttend = _isAttend;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int _popularity) {
		this.popularity = _popularity;
	}

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String _bigImg) {
		this.bigImg = _bigImg;
	}

	public List<FocusUserEntity> getEntitysByGson(String _json) {
		// Overwritten by fromJson; the check below puts an empty list back for null or empty
		// input.
		List<FocusUserEntity> entitys = new ArrayList<FocusUserEntity>();
		Gson gson = new Gson();
		Type type = new TypeToken<List<FocusUserEntity>>() {
		}.getType();
		entitys = gson.fromJson(_json, type);
		if (entitys == null) {
			entitys = new ArrayList<FocusUserEntity>();
		}
		return entitys;

	}

	public FocusUserEntity getEntityByGson(String _json) {
		// Likewise replaced by fromJson and recreated blank when the input is null or empty.
		FocusUserEntity entity = new FocusUserEntity();
		Gson gson = new Gson();
		Type type = new TypeToken<FocusUserEntity>() {
		}.getType();
		entity = gson.fromJson(_json, type);
		if (entity == null) {
			entity = new FocusUserEntity();
		}
		return entity;

	}

	public String getBackground() {
		return Background;
	}

	public void setBackground(String _background) {
		this.Background = _background;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public boolean isShow_line_flag() {
		return show_line_flag;
	}

	public void setShow_line_flag(boolean _show_line_flag) {
		this.show_line_flag = _show_line_flag;
	}
}
