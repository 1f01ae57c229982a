/*
 * Checks that the crop screen starts a picker as soon as it is set up, takes the picked picture
 * back, writes a square crop to the path it was given, and then finishes with RESULT_OK.
 */
package com.drarelin.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The crop screen writes the picked picture, cropped to the head's 1:1, where its caller reads it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutPictureActivityTest {

	@Test
	public void writesThePickedPictureCroppedSquare() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File picked = new File(app.getCacheDir(), "picked.png");
		// The 300×200 source has a shorter side of 200, so a square crop taken from it is expected
		// to measure 200 by 200, which the last two assertions check.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Nothing here creates the user folder, and decodeFile leaves outWidth at -1 for a missing
		// file. The size checks therefore pass only if the screen writes this path itself.
		File cut = new File(app.getCacheDir(), "user/head.jpg");

		CutPictureActivity screen = Robolectric.buildActivity(CutPictureActivity.class,
				new Intent(app, CutPictureActivity.class).putExtra("fromType", 3)
						.putExtra("cutFilePath", cut.getPath())).setup().get();
		// setup() runs onCreate, which starts the picker for a result. That same intent is passed
		// back to receiveResult so the result matches the request.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds makes decodeFile read only the size, which fills outWidth and
		// outHeight without decoding any pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(cut.getPath(), size);
		assertEquals(200, size.outWidth);
		assertEquals(200, size.outHeight);
	}
}
