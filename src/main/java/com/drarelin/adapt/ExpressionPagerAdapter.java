/*
 * Pages the expression panel through MyPagerAdapter, one prebuilt view per page, and adds no
 * behaviour of its own.
 */
package com.drarelin.adapt;

import android.view.View;

import java.util.List;

/**
 * 表情面板的分页（每页一个表情GridView），即MyPagerAdapter
 */
public class ExpressionPagerAdapter extends MyPagerAdapter {

	public ExpressionPagerAdapter(List<View> views) {
		super(views);
	}
}
