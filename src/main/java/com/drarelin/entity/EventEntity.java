/*
 * Describes an event both as a draft built on the client and as parsed from server JSON.
 * getEventList turns a JSON array into entities by field name. getCreateEventString packs a draft
 * into multipart request parameters. The expiry sent with that request is derived from createDate
 * and lastTime by getExpireDate. The cover travels twice, as the titleImg file and the cover
 * string.
 */
package com.drarelin.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @ClassName: EventEntity
 * @Description: 活动信息
 */
public class EventEntity {

	private int eventId;
	private int creatorId;
	private String userIcon;
	/**
	 * Only 1 is sent as a public event (isPrivate false); every other value is sent as private.
	 */
	private int eventType;
	/**
	 * Days added to createDate by getExpireDate; 0 selects the fixed expiry there instead.
	 */
	private int lastTime;
	private int popularity;
	private int praises;
	private double longitude;
	private double latitude;
	private String address;
	private String eventName;
	private String creatorName;
	private String province;
	private String city;
	private String eventDate;// 活动日期
	private String cover;// 封面
	private String createDate;// 创建日期
	private int islike;// 是否喜欢
	private boolean isAddCover = false;// 是否添加封面
	private File titleImg;// 封面图

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public int getEventId() {
		return eventId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}

	public int getLastTime() {
		return lastTime;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPraises(int praises) {
		this.praises = praises;
	}

	public int getPraises() {
		return praises;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventName() {
		return eventName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String geCreatorName() {
		return creatorName;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * Parses createDate as yyyy-MM-dd. If it is missing or does not parse, the trace is printed
	 * and the calendar keeps the current time. lastTime 0 replaces the date with the fixed one
	 * below. Any other value adds that many days.
	 */
	public String getExpireDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			// Example: with a parsed createDate and lastTime 3, the result is three days later,
			// and Calendar.add rolls over month and year ends.
			calendar.setTime(sdf.parse(createDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (lastTime == 0) {
			calendar.set(2100, 0, 1);
		} else {
			calendar.add(Calendar.DAY_OF_MONTH, lastTime);
		}
		// The same pattern parses and formats, so the result keeps yyyy-MM-dd and drops any time
		// of day.
		return sdf.format(calendar.getTime());
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	public void setTitleImg(File file) {
		this.titleImg = file;
	}

	public File getTitleImg() {
		return titleImg;
	}

	/**
	 * Builds the create-event request. A missing cover file leaves out only "file"; any other
	 * exception from put is swallowed.
	 */
	public RequestParams getCreateEventString(int userID, String token) {

		RequestParams params = new RequestParams();

		try {
			params.put("file", titleImg);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {

			params.put("titlePicture", cover);
			params.put("eventName", eventName);
			// Numbers go out as strings by concatenation, e.g. latitude 31.5 is sent as "31.5".
			params.put("latitude", latitude + "");
			params.put("longitude", longitude + "");
			params.put("address", address);

			params.put("city", city);
			params.put("state", province);
			params.put("eventDate", createDate);
			// Computed when the request is built, from createDate and lastTime.
			params.put("expireDate", getExpireDate());
			params.put("isPrivate", eventType == 1 ? "false" : "true");
			// userID and token come from the arguments, not from fields of this entity.
			params.put("userID", userID + "");
			params.put("token", token);
			params.put("type", "aaa");
		} catch (Exception e) {
		}

		return params;
	}

	public boolean getIsAddCover() {
		return isAddCover;
	}

	public void setIsAddCover(boolean b) {
		isAddCover = b;
	}

	/**
	 * 把传入json转换成事件列表
	 * 
	 * @param _json
	 */
	public List<EventEntity> getEventList(String _json) {
		// The initial list is replaced by fromJson. The null check then covers null or empty
		// input, for which Gson returns null, so callers always get a list.
		List<EventEntity> entitys = new ArrayList<EventEntity>();
		Gson gson = new Gson();
		Type type = new TypeToken<List<EventEntity>>() {
		}.getType();
		entitys = gson.fromJson(_json, type);
		if (entitys == null) {
			entitys = new ArrayList<EventEntity>();
		}
		return entitys;
	}

}
