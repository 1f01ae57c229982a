/*
 * Builds a loading dialog with a fixed style and layout, centered in its window; setMessage writes
 * into that layout's text view and returns the dialog so calls can be chained.
 */
package com.drarelin.ui.myself;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.drarelin.R;

/**
 * 加载中对话框：加载图标和一行提示
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * Needs the layout set by createDialog to be in place, because the message view is looked up
	 * in it on every call.
	 */
	public CustomProgressDialog setMessage(String msg) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		return this;
	}
}
