// Working replacement of afinal's FinalBitmap: hands image display on to Universal Image Loader (initialised by MyApplication).
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads an image URL into an ImageView; the loading image shows until the picture arrives.
 */
public class FinalBitmap {
	/** The application's context, kept from the first create with one: fragments create theirs before they are attached (null). */
	private static Context appContext;
	private final Context context;
	private int loadingImage;

	private FinalBitmap(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		this.context = appContext;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Drawable resource shown while an image loads. */
	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public void display(ImageView imageView, String uri) {
		display(imageView, uri, new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.cacheInMemory(true).cacheOnDisk(true).build());
	}

	public void display(ImageView imageView, String uri, Bitmap loadingBitmap) {
		display(imageView, uri, new DisplayImageOptions.Builder()
				.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap))
				.cacheInMemory(true).cacheOnDisk(true).build());
	}

	private void display(ImageView imageView, String uri, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
