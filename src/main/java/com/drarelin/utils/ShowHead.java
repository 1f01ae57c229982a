/*
 * Receives a bitmap from the image cache loader and puts it into one ImageView. When both region
 * sides are positive, the bitmap is first scaled and center-cropped to that size.
 */
package com.drarelin.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import java.io.File;

/**
 * 缓存图片取到后放进ImageView；设了显示区域时按区域居中裁剪
 */
public class ShowHead implements AddCacheImgUtil.onShowHeadImgListener {

	private ImageView imageView;
	private int regionW, regionH;

	public ShowHead(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setShowRegion(int w, int h) {
		regionW = w;
		regionH = h;
	}

	/**
	 * bitmap为null表示获取失败，保留原来的图
	 */
	@Override
	public void onShowImg(Bitmap bitmap, int cacheType, File file) {
		if (bitmap != null) {
			if (regionW > 0 && regionH > 0) {
				// For example, a 400x300 bitmap with a 100x100 region is scaled to 133x100, and
				// its middle 100x100 is kept.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, regionW, regionH);
			}
			imageView.setImageBitmap(bitmap);
		}
	}
}
