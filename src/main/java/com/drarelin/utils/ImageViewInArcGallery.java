/*
 * An ImageView that can be inflated from XML and adds two plain values, an angle and a picture
 * position, kept only through their getters and setters.
 */
package com.drarelin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ArcGallery的子项：记住自己在弧上的角度和对应图片的位置
 */
public class ImageViewInArcGallery extends ImageView {

	private float angle;// 在弧上的角度
	private int position;// 对应的图片序号

	public ImageViewInArcGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
