/*
 * Runs a two-step flow. On first creation it opens an image picker; onActivityResult then crops
 * the chosen image through cut and decode, and it either returns at once or, for event photos,
 * chains into DealWithPictureActivity and passes that screen's result back. The output path and
 * the crop type arrive as extras, and a missing fromType falls back to the cover ratio. A failure
 * to pick, read or write ends the screen without RESULT_OK.
 */
package com.drarelin.ui.event;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.drarelin.R;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选图并裁剪：从相册选一张图片，按 fromType 居中裁剪（3 头像 1:1，1 封面/背景 2:1，2 活动照片不裁），
 * 缩到长边不超过 MAX_SIDE，以 JPEG 写到 cutFilePath，返回 RESULT_OK。
 * 活动照片（fromType 2，带 eventID）接着进入 DealWithPictureActivity，把它的结果（imgID、imgURL）交回。
 */
public class CutPictureActivity extends BaseActivity {

	/**
	 * Request code for the picker; REQUEST_CUT_DEAL from Constants tags the follow-up screen.
	 */
	private static final int REQUEST_PICK = 1;
	/**
	 * Longest side, in pixels, of the saved picture.
	 */
	private static final int MAX_SIDE = 1024;

	private int fromType;
	private String cutFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_picture_layout);
		setActionBarTitle(getString(R.string.photo_please_select));
		fromType = getIntent().getIntExtra("fromType", Constants.EXTRA_FROM_TYPE_COVER);
		cutFilePath = getIntent().getStringExtra("cutFilePath");
		// A recreated activity is already waiting for the picker's result, so it must not open a
		// second picker.
		if (savedInstanceState == null) {
			pickPicture();
		}
	}

	private void pickPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// If no app handles ACTION_PICK on the media store, it falls back to any app that offers
		// image content.
		if (intent.resolveActivity(getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		}
		try {
			startActivityForResult(intent, REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			TS.Show(this, getString(R.string.picture_loading_failed));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK) {
			// Backing out, or a pick with no data, simply closes with the default cancelled
			// result.
			if (resultCode != RESULT_OK || data == null || data.getData() == null) {
				finish();
			} else if (!cut(data.getData())) {
				TS.Show(this, getString(R.string.picture_loading_failed));
				finish();
			} else if (fromType == Constants.EXTRA_FROM_TYPE_EVENT_PHOTO) {
				Intent intent = new Intent(this, DealWithPictureActivity.class);
				// Defaults to 0 when the caller gave no eventID.
				intent.putExtra("eventID", getIntent().getIntExtra("eventID", 0));
				intent.putExtra("cutFilePath", cutFilePath);
				startActivityForResult(intent, Constants.REQUEST_CUT_DEAL);
			} else {
				setResult(RESULT_OK);
				finish();
			}
		} else if (requestCode == Constants.REQUEST_CUT_DEAL) {
			// 上传成功时交回 imgID、imgURL；返回键（990）算取消
			setResult(resultCode == RESULT_OK ? RESULT_OK : RESULT_CANCELED, data);
			finish();
		}
	}

	/**
	 * 读入选中的图片，居中裁剪、缩小后写到 cutFilePath
	 */
	private boolean cut(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The first pass reads only the size: it returns no bitmap and sets outWidth and
			// outHeight, or leaves them at -1 when the stream is not an image.
			decode(uri, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return false;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// Doubles the sample size while half the sampled long side still reaches MAX_SIDE, so
			// an image at least MAX_SIDE long decodes to a long side between MAX_SIDE and twice
			// that. For 4000x3000: 4000/2=2000 gives 2, then 4000/4=1000 stops, which decodes
			// about 2000x1500. outWidth still holds the first pass's value here.
			while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			Bitmap src = decode(uri, options);
			if (src == null) {
				return false;
			}
			int w = src.getWidth(), h = src.getHeight();
			// 目标宽高比：头像 1:1，封面/背景 2:1，活动照片保持原比例
			float ratio = fromType == Constants.EXTRA_FROM_TYPE_USER_IMG ? 1f
					: fromType == Constants.EXTRA_FROM_TYPE_COVER ? 2f : (float) w / h;
			int cw = w, ch = h;
			// An image wider than the ratio keeps its full height and trims its width; otherwise
			// it keeps its full width and trims its height. A cover from 2000x1500 has 1.33 < 2,
			// so ch becomes 1000 and cw stays 2000.
			if ((float) w / h > ratio) {
				cw = Math.round(h * ratio);
			} else {
				ch = Math.round(w / ratio);
			}
			// Never enlarges: a 2000x1000 crop gives 1024/2000 = 0.512, so the output is 1024x512.
			float scale = Math.min(1f, (float) MAX_SIDE / Math.max(cw, ch));
			// The offsets centre the crop; for the example they are (2000-2000)/2=0 and
			// (1500-1000)/2=250.
			Bitmap cropped = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
			// max(1, …) keeps each side at least one pixel for very thin crops.
			Bitmap out = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cw * scale)),
					Math.max(1, Math.round(ch * scale)), true);
			File file = new File(cutFilePath);
			// Creates any missing parent folders before the stream is opened.
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// compress returns false when it cannot write, and cut passes that on as a
				// failure.
				return out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		// Each pass opens a fresh stream, because a decode consumes the stream it reads.
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
