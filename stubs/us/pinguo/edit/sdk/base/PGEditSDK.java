// Stand-in for the picture edit SDK: init only (nothing in the app opens its editor).
package us.pinguo.edit.sdk.base;

import android.content.Context;

public class PGEditSDK {
	private static final PGEditSDK INSTANCE = new PGEditSDK();

	public static PGEditSDK instance() {
		return INSTANCE;
	}

	public void initSDK(Context context) {
	}
}
