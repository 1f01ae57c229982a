package com.drarelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drarelin.TestBackend;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.ui.user.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launches the manifest's launcher on a phone-sized screen against the backend replacement, lets the
 * start-up flow run, prints each screen it reaches and saves a PNG of it under target/screens/. A fresh install
 * goes splash, guide, login; with a stored login it goes splash, main.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
	private final List<String> screens = new ArrayList<String>();

	@Test
	public void freshInstallGoesThroughTheGuideToLogin() throws Exception {
		TestBackend.start();
		Activity splash = launch("fresh");
		Activity guide = next(splash, "fresh");
		ViewPager pager = (ViewPager) ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		shot(guide, "fresh");
		// The last guide image is the one that listens for the tap.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		Activity login = next(guide, "fresh");
		assertEquals(List.of("SplashActivity", "GuideActivity", "GuideActivity", "LoginActivity"), screens);
		assertEquals(LoginActivity.class, login.getClass());
	}

	@Test
	public void storedLoginGoesToTheMainScreen() throws Exception {
		TestBackend.start();
		UserInfoEntity user = TestBackend.newUser();
		String version = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
		RuntimeEnvironment.getApplication().getSharedPreferences("Profile", 0).edit().putBoolean("first", false)
				.putString("version", version).putInt("sp_uid", user.getUserID())
				.putString("sp_token", user.getToken()).commit();
		Activity splash = launch("login");
		Activity main = next(splash, "login");
		assertEquals(MainActivity.class, main.getClass());
		// The one-off guide overlay that the main screen opens over itself.
		assertEquals("NavigationActivity", next(main, "login").getClass().getSimpleName());
		// The first tab is shown; its list has asked the server and got its answer.
		assertEquals(View.VISIBLE, main.findViewById(com.drarelin.R.id.vp_eventlist).getVisibility());
	}

	@Test
	public void backDuringTheSplashOpensNothing() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	private Activity launch(String run) throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity a = (Activity) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		shot(a, run);
		return a;
	}

	/** Lets the screen's timers run, then opens the screen it started. */
	private Activity next(Activity from, String run) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		shot(a, run);
		return a;
	}

	private void shot(Activity a, String run) throws Exception {
		String name = a.getClass().getSimpleName();
		screens.add(name);
		View root = a.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, run + "-" + screens.size() + "-" + name + ".png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen: " + name + " -> " + f);
	}
}
