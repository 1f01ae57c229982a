package com.drarelin.entity;

/**
 * @ClassName: PictureMarkEntity
 * @Description: 图片详情中的标记（上传时为EventPicFlagEntity）
 */
public class PictureMarkEntity {

	private int Type;// 1 文字，2 语音
	private String Content;// 文字内容或语音地址
	private float MapX;// 原图上的x坐标
	private float MapY;// 原图上的y坐标

	public int getType() {
		return Type;
	}

	public String getContent() {
		return Content;
	}

	public float getMapX() {
		return MapX;
	}

	public float getMapY() {
		return MapY;
	}
}
