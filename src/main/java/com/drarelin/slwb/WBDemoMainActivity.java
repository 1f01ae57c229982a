/*
 * Sets up a demo menu screen whose buttons each open a separate activity, one per feature area. It
 * also turns on the SDK's log output before wiring those buttons.
 */
package com.drarelin.slwb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sina.weibo.sdk.utils.LogUtil;
import com.drarelin.R;

/**
 * 该Activity展示微博SDK 各个功能特性的例子入口
 */
public class WBDemoMainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every id looked up below. If one is missing, findViewById
		// returns null and the chained setOnClickListener call throws a NullPointerException.
		setContentView(R.layout.activity_main);
         
		// 打开Log输出，在Logcat中可以看到 log
		LogUtil.sIsLogEnable = true;

		// 微博授权功能演示
		findViewById(R.id.feature_oauth).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler starts its target activity from this one and leaves this menu on
				// the back stack, so returning from a demo lands here.
				startActivity(new Intent(WBDemoMainActivity.this, WBAuthActivity.class));
			}
		});
		
		// 微博分享功能演示
		findViewById(R.id.feature_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WBDemoMainActivity.this, WBShareMainActivity.class));
			}
		});
		
		// 微博社交组件演示
		findViewById(R.id.social_component).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WBDemoMainActivity.this, WBSocialActivity.class));
			}
		});
		
		// 微博登录登出功能演示
		findViewById(R.id.feature_login_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WBDemoMainActivity.this, WBLoginLogoutActivity.class));
			}
		});

		// 微博开放接口演示，点击无操作
		findViewById(R.id.feature_open_api).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}
}
