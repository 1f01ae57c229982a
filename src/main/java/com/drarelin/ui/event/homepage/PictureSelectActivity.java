/*
 * Bottom menu that reports the user's choice of single or multiple picture selection, or cancel,
 * as its activity result and then closes with a slide animation.
 */
package com.drarelin.ui.event.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.drarelin.R;
import com.drarelin.utils.Constants;

public class PictureSelectActivity extends Activity implements View.OnClickListener {
	private Button single_pic, multiple_pic, cancle;
	/**
	 * The intent that started this screen, handed back as result data for the single-picture
	 * choice.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_select);
		intent = getIntent();
		initView();
	}

	private void initView() {
		single_pic = (Button) findViewById(R.id.single_pic);
		single_pic.setOnClickListener(this);
		multiple_pic = (Button) findViewById(R.id.multiple_pic);
		multiple_pic.setOnClickListener(this);
		cancle = (Button) findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.single_pic:
			// The two result codes tell the caller single from multiple selection. Only single
			// returns the launching intent.
			setResult(Constants.RESULT_SELECT_SINGLE_MENU, intent);
			break;
		case R.id.multiple_pic:
			setResult(Constants.RESULT_SELECT_MULTIPLE_MENU);
			break;
		case R.id.cancle:
			// RESULT_CANCELED, the same result the back key leaves.
			setResult(RESULT_CANCELED);
			break;

		default:
			break;
		}
		// Every button, and any other id, reaches this finish, so one tap always closes the menu.
		finish();
		overridePendingTransition(R.anim.activity_up, R.anim.activity_down);
	}

	// 点击返回按键触发finish
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same animation and sets no result. False is returned for
		// every key, so no key event is marked as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_up, R.anim.activity_down);
		}
		return false;
	}
}
