// Stand-in for GPUImage's GPUImage (the renderer): a picture and its filter, rendered on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {
	private Bitmap image;
	private GPUImageFilter filter = new GPUImageFilter();

	GPUImage() {
	}

	/** Keeps its own copy, as a texture would: the caller may recycle the bitmap it passed. */
	void setImage(Bitmap bitmap) {
		image = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	void setFilter(GPUImageFilter filter) {
		this.filter = filter == null ? new GPUImageFilter() : filter;
	}

	/** A new bitmap of the picture with the filter applied; null when there is no picture. */
	public Bitmap getBitmapWithFilterApplied() {
		return image == null ? null : filter.apply(image);
	}
}
