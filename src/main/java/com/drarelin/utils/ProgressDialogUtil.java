/*
 * Keeps a single static progress dialog. show closes any earlier one before opening a new one that
 * outside touches cannot cancel, and dismiss does nothing when none exists.
 */
package com.drarelin.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 全局唯一的等待框：show显示，dismiss关闭
 */
public class ProgressDialogUtil {

	private static ProgressDialog dialog;

	public static void show(Activity activity, String msg) {
		dismiss();
		dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
