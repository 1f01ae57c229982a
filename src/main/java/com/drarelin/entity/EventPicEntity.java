/*
 * One picture of an event: its ID, a thumbnail address and an original-image address, set through
 * the constructors or parsed by getPicDetail. PictureAdapter reads the ID to choose between the
 * add-picture cell for negative IDs and a loaded thumbnail, and to match crowns.
 */
package com.drarelin.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * @ClassName: EventPicEntity
 * @Description: 活动图片信息
 */
public class EventPicEntity {

	/**
	 * 图片ID
	 */
	private int imgID;
	/**
	 * 缩略图
	 */
	private String deflationPicture;
	/**
	 * 原图
	 */
	private String originalPicture;

	public EventPicEntity() {

	}

	public EventPicEntity(int imgID, String deflationPicture,
			String originalPicture) {
		this.imgID = imgID;
		this.deflationPicture = deflationPicture;
		this.originalPicture = originalPicture;
	}

	public int getImgID() {
		return imgID;
	}

	public void setImgID(int imgID) {
		this.imgID = imgID;
	}

	public String getDeflationPicture() {
		return deflationPicture;
	}

	public void setDeflationPicture(String deflationPicture) {
		this.deflationPicture = deflationPicture;
	}

	public String getOriginalPicture() {
		return originalPicture;
	}

	public void setOriginalPicture(String originalPicture) {
		this.originalPicture = originalPicture;
	}

	/**
	 * Builds a new entity from the JSON keys imgID, deflationPicture and originalPicture and
	 * ignores this instance; null or empty input yields null.
	 */
	public EventPicEntity getPicDetail(String _json) {
		Gson gson = new Gson();
		Type type = new TypeToken<EventPicEntity>() {
		}.getType();
		EventPicEntity entity = gson.fromJson(_json, type);
		return entity;
	}

}
