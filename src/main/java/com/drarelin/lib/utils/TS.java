/*
 * Shows a short toast with the given text in the given context; it is a single static call that
 * keeps no state.
 */
package com.drarelin.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息（Toast）
 */
public class TS {

	public static void Show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
