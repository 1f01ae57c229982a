/*
 * Static help screen: it inflates the helpsaid layout and titles the action bar with the
 * about_head string.
 */
package com.drarelin.ui.setting;

import android.os.Bundle;

import com.drarelin.R;
import com.drarelin.ui.base.BaseActivity;

/**
 * 使用帮助
 */
public class HelpSaidActity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpsaid);
		setActionBarTitle(getString(R.string.about_head));
	}

	@Override
	protected void onDestroy() {
		System.gc();
		finish();
		super.onDestroy();
	}
}
