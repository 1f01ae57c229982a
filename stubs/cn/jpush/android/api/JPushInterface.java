// Stand-in for the JPush push service: registration id made once per install and kept in the app's prefs; no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class JPushInterface {
	private static final String PREFS = "jpush_stub";
	private static final String KEY_ID = "registration_id";

	public static void setDebugMode(boolean debug) {
	}

	/** Registers this install: makes its registration id on the first call. */
	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!sp.contains(KEY_ID)) {
			StringBuilder id = new StringBuilder();
			SecureRandom random = new SecureRandom();
			for (int i = 0; i < 16; i++) {
				id.append(Integer.toHexString(random.nextInt(16)));
			}
			sp.edit().putString(KEY_ID, id.toString()).commit();
		}
	}

	/** The id made by init, or "" before it. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
