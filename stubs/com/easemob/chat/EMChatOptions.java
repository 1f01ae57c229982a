// Working replacement of the Easemob chat SDK's EMChatOptions: notification settings, kept but not acted on (no notifications here).
package com.easemob.chat;

public class EMChatOptions {
	private boolean showNotificationInBackground = true;
	private boolean notifyBySoundAndVibrate = true;

	public void setShowNotificationInBackgroud(boolean show) {
		showNotificationInBackground = show;
	}

	public void setNotifyBySoundAndVibrate(boolean notify) {
		notifyBySoundAndVibrate = notify;
	}
}
