/*
 * Base activity that replaces the system action bar with the custom R.layout.actionbar view and
 * exposes protected setters for its title, menu button and back controls. onCreate calls
 * initActionBar, which inflates the view and caches the five widgets in fields; every setter uses
 * those fields, so subclasses must let super.onCreate run before calling them. By default both
 * back views and the hardware Back key finish with a right slide-out animation, and resume/pause
 * are reported to the analytics SDK.
 */
package com.drarelin.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.R;

public class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";
	private LinearLayout _lly_actionbarback;
	private ImageButton _btn_actionbarback;
	private LinearLayout _lly_actionbarmenu;
	private Button _btn_actionbarmenu;
	private TextView _tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		// Applies the slide-in transition when each subclass screen opens.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);  
	}

	/**
	 * 初始化Action
	 */
	protected void initActionBar() {
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		View actionbarLayout = LayoutInflater.from(BaseActivity.this).inflate(
				R.layout.actionbar, null);
		// The inflated custom view replaces the title, since the home icon and title display are
		// turned off above.
		getActionBar().setCustomView(actionbarLayout);
		_tv_title = (TextView) actionbarLayout
				.findViewById(R.id.tv_actionbarTitle);
		_lly_actionbarmenu = (LinearLayout) actionbarLayout
				.findViewById(R.id.lly_actionbar_menu);
		_btn_actionbarmenu = (Button) actionbarLayout
				.findViewById(R.id.btn_actionbar_menu);
		_lly_actionbarback = (LinearLayout) actionbarLayout
				.findViewById(R.id.lly_actionbar_back);
		_btn_actionbarback = (ImageButton) actionbarLayout
				.findViewById(R.id.btn_actionbar_back);

		// One listener is shared by the back container and its button so a tap on either area
		// behaves the same.
		OnClickListener backListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.this.finish();
				overridePendingTransition(0, R.anim.push_right_out); 
			}
		};

		_lly_actionbarback.setOnClickListener(backListener);
		_btn_actionbarback.setOnClickListener(backListener);
	}

	/**
	 * 设置ActionBar标题文字内容
	 * 
	 * @param title
	 */
	protected void setActionBarTitle(String title) {
		_tv_title.setText(title);
	}

	/**
	 * 设置标题背景图片
	 * 
	 * @param resid
	 */
	protected void setTitleBackground(int resid) {
		_tv_title.setBackgroundResource(resid);
	}

	/**
	 * 设置标题点击监听函数
	 * 
	 * @param listener
	 */
	protected void setTitleListener(OnClickListener listener) {
		_tv_title.setOnClickListener(listener);
	}

	/**
	 * 设置ActionBar返回点击监听函数
	 * 
	 * @param listener
	 */
	protected void setActionBackListener(OnClickListener listener) {
		// Replaces the default finish-on-back listener on both back views.
		_btn_actionbarback.setOnClickListener(listener);
		_lly_actionbarback.setOnClickListener(listener);
	}

	/**
	 * 设置ActionBar Menu的背景
	 * 
	 * @param resID
	 *            menu背景资源
	 */
	protected void setActionMenuBackground(int resID) {
		_btn_actionbarmenu.setBackgroundResource(resID);
	}

	/**
	 * 设置在ACtionBar Menu的可用与不可用
	 * 
	 * @param isEnable
	 */
	protected void setActionMenuEnable(boolean isEnable) {
		if (isEnable) {
			_lly_actionbarmenu.setVisibility(View.VISIBLE);
			_btn_actionbarmenu.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the menu's space in the bar, so the title layout does not shift.
			_lly_actionbarmenu.setVisibility(View.INVISIBLE);
			_btn_actionbarmenu.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置ActionBar Menu的点击监听函数
	 * 
	 * @param btnTitle
	 *            btn文字
	 * @param listener
	 */
	protected void setActionMenuListener(String btnTitle, OnClickListener listener) {
		// Sets the button text and binds the same listener to the container and the button.
		_btn_actionbarmenu.setText(btnTitle);
		_lly_actionbarmenu.setOnClickListener(listener);
		_btn_actionbarmenu.setOnClickListener(listener);
	}
	
	protected void setActionMenuClickListener(OnClickListener listener) {
		_lly_actionbarmenu.setOnClickListener(listener);
		_btn_actionbarmenu.setOnClickListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-out animation; super is never called and false is returned
		// for every key, including Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseActivity.this.finish();
			overridePendingTransition(0, R.anim.push_right_out); 

		}
		return false;
	}
	
	protected void onResume() {
		super.onResume();
		// Reports the resume to the analytics SDK; onPause reports the matching pause.
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
