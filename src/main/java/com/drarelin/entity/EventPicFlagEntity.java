/*
 * A mark placed on a picture: a type, text content, an x and y position and a voice file. All are
 * fixed by the constructor and read through getters, with no setters.
 */
package com.drarelin.entity;

import java.io.File;

/**
 * @ClassName: EventPicFlagEntity
 * @Description: 图片上的标记信息
 */
public class EventPicFlagEntity {

	/**
	 * 类型
	 */
	private int type;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * x y坐标
	 */
	private float entityX;
	private float entityY;
	/**
	 * 语音文件
	 */
	private File voiceFile;

	public EventPicFlagEntity(int type, String content, float entityX,
			float entityY, File voiceFile) {
		this.type = type;
		this.content = content;
		this.entityX = entityX;
		this.entityY = entityY;
		this.voiceFile = voiceFile;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public float getEntityX() {
		return entityX;
	}

	public float getEntityY() {
		return entityY;
	}

	public File getVoiceFile() {
		return voiceFile;
	}
}
