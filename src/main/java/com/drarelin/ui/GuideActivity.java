/*
 * Shows a full-screen, swipeable sequence of four guide images built in code. Tapping the last
 * image opens the login screen and closes this one. Heap usage is logged on create and destroy,
 * and Umeng analytics are told about resume and pause.
 */
package com.drarelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.R;
import com.drarelin.adapt.GuideViewPagerAdapter;
import com.drarelin.ui.user.LoginActivity;
import com.drarelin.utils.GetMemoryInfoLogUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
	private ViewPager viewPager;
	// 图片集合
	private List<ImageView> imgs = new ArrayList<ImageView>();
	private Boolean misScrolled = false;// 是否完成过滑屏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ViewPager is made in code and becomes the whole content view, so no layout resource
		// is involved.
		viewPager = new ViewPager(GuideActivity.this);
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(viewPager);
		initView();
		GetMemoryInfoLogUtil.logHeap("GuideActivity - Create",
				GuideActivity.class);

	}

	/**
	 * 初始化页面内容
	 */
	private void initView() {
		// 添加引导图
		imgs.add(getGuideImage(0));
		// The indexes 0 to 3 here must match the cases in getGuideImage, which produce the four
		// pages in order.
		imgs.add(getGuideImage(1));
		imgs.add(getGuideImage(2));
		imgs.add(getGuideImage(3));

		viewPager.setAdapter(new GuideViewPagerAdapter(imgs));

	}

	private ImageView getGuideImage(int index) {
		ImageView img = new ImageView(this);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		switch (index) {
		case 0:
			img.setBackgroundResource(R.drawable.guide_1);
			break;
		case 1:
			img.setBackgroundResource(R.drawable.guide_2);
			break;
		case 2:
			img.setBackgroundResource(R.drawable.guide_3);
			break;
		// Only the fourth page reacts to taps. Finishing after starting login keeps back from
		// returning to the guide.
		case 3:
			img.setBackgroundResource(R.drawable.guide_4);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(GuideActivity.this,
							LoginActivity.class));

					finish();
				}

			});
			break;
		// Any other index gives an ImageView with no background and no click handler.
		default:
			break;
		}
		return img;
	}

	// 生命周期
	@Override
	protected void onDestroy() {
		GetMemoryInfoLogUtil.logHeap("GuideActivity - Destory",
				GuideActivity.class);
		System.gc();
		this.finish();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This call is paired with MobclickAgent.onPause below so that each resume/pause cycle is
		// recorded as a session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
