/*
 * Runs the update check through Robolectric in three steps. First, with the app set to its own
 * installed version, the About screen's check finishes without any dialog. Then, with the
 * backend's "backend.version" property set to 2.0, the main screen shows a MyDialog with that
 * version, and cancelling it closes it. Finally, a new About screen offers the update again, and
 * its update button leads to an install intent for the downloaded file. The backend reads the
 * property on each version request, so the @After hook clears it to give later tests the default.
 */
package com.drarelin.ui.setting;

import static com.drarelin.TestBackend.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.ui.MainActivity;
import com.drarelin.ui.MyDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The version check in About and on the main screen: a newer server version offers the update, which downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@After
	public void defaultVersion() {
		System.clearProperty("backend.version");
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		TestBackend.start();
		// 启动页记下的本机版本
		app.setVersion(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
		Robolectric.buildActivity(SmallAbout.class).setup();
		idleUntil(() -> app.getVersionEntity() != null);
		assertNull(ShadowDialog.getLatestDialog());

		System.setProperty("backend.version", "2.0");
		app.setUserInfoEntity(TestBackend.newUser());
		Robolectric.buildActivity(MainActivity.class).setup();
		// The check runs in the background, so the test idles until the latest dialog is a
		// MyDialog instead of reading it at once.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		Dialog main = ShadowDialog.getLatestDialog();
		assertEquals("最新版本：2.0", ((TextView) main.findViewById(R.id.versionNum)).getText().toString());
		main.findViewById(R.id.cancleBtn).performClick();
		assertFalse(main.isShowing());

		SmallAbout about = Robolectric.buildActivity(SmallAbout.class).setup().get();
		// The cancelled main dialog stays ShadowDialog's latest until About shows its own, so the
		// wait also requires a dialog other than main.
		idleUntil(() -> ShadowDialog.getLatestDialog() != main && ShadowDialog.getLatestDialog() instanceof MyDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.updateBtn).performClick();
		idleUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		// The file the intent points at must start with the four header bytes the backend writes
		// into its update package, which shows the download reached disk intact.
		assertArrayEquals(new byte[] { 'P', 'K', 5, 6 }, Arrays.copyOf(apk, 4));
	}
}
