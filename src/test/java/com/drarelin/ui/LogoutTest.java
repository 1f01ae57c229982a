/*
 * Drives a logout from the "me" tab's settings and then checks where a fresh splash screen goes.
 * The user is set on the application and written into the "Profile" preferences: first run off,
 * the installed versionName, and the uid and token. The guide flag is also marked seen, so the
 * splash would otherwise see a logged-in profile. After the exit button is clicked, LoginActivity
 * must start, the main screen must finish, the exit toast must appear and sp_uid must read 0. A
 * new SplashActivity is then given four seconds of looper time and must also route to login.
 */
package com.drarelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.ui.user.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Log out from the settings menu of the "me" tab: back at login, and the next start goes to login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LogoutTest {

	@Test
	public void logOutLeadsToLoginNowAndAtTheNextStart() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		UserInfoEntity user = TestBackend.newUser();
		app.setUserInfoEntity(user);
		SharedPreferences profile = app.getSharedPreferences("Profile", 0);
		// A saved uid and token with the current version and first=false make the profile look
		// like a returning, logged-in user, so the later redirect to login is down to the logout.
		profile.edit().putBoolean("first", false)
				.putString("version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName)
				.putInt("sp_uid", user.getUserID()).putString("sp_token", user.getToken()).commit();
		app.getSharedPreferences("guid", 0).edit().putString("guid3", "1").commit();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.menu3)).setChecked(true);
		// Checking the tab takes effect through posted work, so the looper is drained before the
		// settings button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.person_setting_btn).performClick();
		// The exit item is clicked only once it is actually shown, waiting through whatever the
		// settings button opens.
		TestBackend.idleUntil(() -> main.findViewById(R.id.setting_exit).isShown());
		main.findViewById(R.id.setting_exit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(app.getString(R.string.exit_button), ShadowToast.getTextOfLatestToast());
		// The default of -1 separates a missing key from the 0 that the logout writes.
		assertEquals(0, profile.getInt("sp_uid", -1));

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Four seconds of looper time cover the splash screen's delayed start of its next
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
