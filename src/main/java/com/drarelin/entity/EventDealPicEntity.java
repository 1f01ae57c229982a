/*
 * Carries one processed picture that is ready for upload: the image file, the width and height it
 * was shown at, and the marks placed on it.
 */
package com.drarelin.entity;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: EventDealPicEntity
 * @Description: 处理完待上传的图片：文件、尺寸和标记
 */
public class EventDealPicEntity {

	private File imgFile;// 图片文件
	private int picWidth;// 显示宽度
	private int picHeight;// 显示高度
	/**
	 * Held by reference, not copied, so the caller's later edits to the list show here.
	 */
	private ArrayList<EventPicFlagEntity> flagEntityList;// 标记

	public File getImgFile() {
		return imgFile;
	}

	public void setImgFile(File imgFile) {
		this.imgFile = imgFile;
	}

	public int getPicWidth() {
		return picWidth;
	}

	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}

	public int getPicHeight() {
		return picHeight;
	}

	public void setPicHeight(int picHeight) {
		this.picHeight = picHeight;
	}

	public ArrayList<EventPicFlagEntity> getFlagEntityList() {
		return flagEntityList;
	}

	public void setFlagEntityList(ArrayList<EventPicFlagEntity> flagEntityList) {
		this.flagEntityList = flagEntityList;
	}
}
