// Stand-in for GPUImage's GPUImageFilter (a renderer's shader): the plain filter leaves the picture as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {
	public GPUImageFilter() {
	}

	/** A new bitmap: source with this filter applied on the CPU (the plain filter copies it). */
	Bitmap apply(Bitmap source) {
		return source.copy(Bitmap.Config.ARGB_8888, true);
	}
}
