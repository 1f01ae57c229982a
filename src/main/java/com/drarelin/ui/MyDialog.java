/*
 * Shows a new-version dialog built from the customdialog layout, with the version number and two
 * buttons whose click handling the caller supplies. The views are looked up once in the
 * constructor, so the setters can be called before or after show. Neither button closes the dialog
 * by itself, so the supplied listeners decide whether it is dismissed.
 */
package com.drarelin.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarelin.R;

/**
 * 发现新版本的对话框：显示版本号，更新或取消
 */
public class MyDialog extends Dialog {

	private TextView versionNum;
	private Button updateBtn;
	private Button cancleBtn;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.customdialog);
		versionNum = (TextView) findViewById(R.id.versionNum);
		updateBtn = (Button) findViewById(R.id.updateBtn);
		cancleBtn = (Button) findViewById(R.id.cancleBtn);
	}

	public void setVersionNum(String version) {
		// Prefixes the version with a fixed label.
		versionNum.setText("最新版本：" + version);
	}

	public void setUpdateListener(View.OnClickListener listener) {
		updateBtn.setOnClickListener(listener);
	}

	public void setCancleListener(View.OnClickListener listener) {
		cancleBtn.setOnClickListener(listener);
	}
}
