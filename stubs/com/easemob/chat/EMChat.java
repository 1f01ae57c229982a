// Working replacement of the Easemob chat SDK's EMChat: set-up of the in-memory chat (keeps the context used for broadcasts).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	private Context context;
	private boolean debugMode;
	private boolean autoLogin;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	Context getContext() {
		return context;
	}
}
