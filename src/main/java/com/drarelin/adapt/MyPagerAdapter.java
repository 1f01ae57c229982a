/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each view is both the page and its key
 * object: it is added to the container when the pager needs it and removed when the pager drops
 * it.
 */
package com.drarelin.adapt;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组View为页面的ViewPager适配器（与GuideViewPagerAdapter相同，可按位置取页面）
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> views;

	public MyPagerAdapter(List<View> views) {
		this.views = views;
	}

	/**
	 * 取第position页的View
	 */
	public View getItemAtPosition(int position) {
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A page's key is the view itself, so an identity check matches them.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Index 0 puts the page first among the container's children.
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
