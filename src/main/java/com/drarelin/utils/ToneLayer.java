/*
 * Adjusts saturation, brightness, hue and contrast through one combined Android ColorMatrix. The
 * setters only store slider values. handleImage rebuilds just the matrix named by flag and keeps
 * the other three as last built, which is identity until then. It then chains all four and draws
 * src through them into a new ARGB_8888 bitmap, so passing the untouched original each time keeps
 * adjustments from stacking.
 */
package com.drarelin.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 色调调节：饱和度、亮度、色相、对比度。滑块进度0～100，50为原图。
 */
public class ToneLayer {

	private static final float MIDDLE = 50f;

	private ColorMatrix saturationMatrix = new ColorMatrix();
	private ColorMatrix lumMatrix = new ColorMatrix();
	private ColorMatrix hueMatrix = new ColorMatrix();
	private ColorMatrix contrastMatrix = new ColorMatrix();
	private float saturation = MIDDLE, lum = MIDDLE, hue = MIDDLE, contrast = MIDDLE;

	public void setSaturation(int progress) {
		saturation = progress;
	}

	public void setLum(int progress) {
		lum = progress;
	}

	public void setHue(int progress) {
		hue = progress;
	}

	public void setContrast(int progress) {
		contrast = progress;
	}

	/**
	 * 按四项当前值处理原图，返回新图；flag为刚改动的一项：0 饱和度，1 亮度，2 色相，3 对比度
	 */
	public Bitmap handleImage(Bitmap src, int flag) {
		switch (flag) {
		case 0:
			// Progress 75 gives 1.5, which is more saturated, while 0 gives 0, which is gray.
			saturationMatrix.setSaturation(saturation / MIDDLE);
			break;
		case 1:
			// Progress 25 scales R, G and B by 0.5 and leaves alpha alone.
			float scale = lum / MIDDLE;
			lumMatrix.setScale(scale, scale, scale, 1);
			break;
		// Progress 0..100 maps to -180..+180 degrees, so 75 gives (75-50)*180/50 = 90 degrees.
		case 2:
			// 绕灰色轴旋转色相，灰色不变
			double radians = Math.toRadians((hue - MIDDLE) * 180 / MIDDLE);
			float cos = (float) Math.cos(radians);
			float sin = (float) Math.sin(radians);
			hueMatrix.set(new float[] {
					0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
					0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
					0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
					0, 0, 0, 1, 0 });
			break;
		case 3:
			float c = contrast / MIDDLE;
			// The offset keeps 128 fixed. With progress 75, c is 1.5 and t is -64, so 200 becomes
			// 236 and 128 stays 128.
			float t = 128 * (1 - c);
			contrastMatrix.set(new float[] { c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0 });
			break;
		default:
			break;
		}
		ColorMatrix all = new ColorMatrix();
		// postConcat applies the matrices in call order: saturation, then brightness, hue and
		// contrast.
		all.postConcat(saturationMatrix);
		all.postConcat(lumMatrix);
		all.postConcat(hueMatrix);
		all.postConcat(contrastMatrix);

		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(all));
		new Canvas(result).drawBitmap(src, 0, 0, paint);
		return result;
	}
}
