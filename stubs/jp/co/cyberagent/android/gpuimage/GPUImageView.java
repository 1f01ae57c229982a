// Stand-in for GPUImage's GPUImageView (a renderer): a view that draws the picture with its filter applied on the CPU, fitted and centred.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {
	private final GPUImage gpuImage = new GPUImage();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap rendered;

	public GPUImageView(Context context) {
		super(context);
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		gpuImage.setImage(bitmap);
		requestRender();
	}

	public void setFilter(GPUImageFilter filter) {
		gpuImage.setFilter(filter);
		requestRender();
	}

	public GPUImage getGPUImage() {
		return gpuImage;
	}

	public void requestRender() {
		rendered = gpuImage.getBitmapWithFilterApplied();
		invalidate();
	}

	/** A new bitmap of the picture with the filter applied. */
	public Bitmap capture() throws InterruptedException {
		return gpuImage.getBitmapWithFilterApplied();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rendered == null || rendered.isRecycled() || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / rendered.getWidth(), (float) getHeight() / rendered.getHeight());
		float w = rendered.getWidth() * scale, h = rendered.getHeight() * scale;
		float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
		canvas.drawBitmap(rendered, null, new RectF(left, top, left + w, top + h), paint);
	}
}
