/*
 * Each instance builds its own fixed list of five filters, and each filter pairs a Chinese label
 * with a GPUImageFilterTools.FilterType.
 */
package com.drarelin.utils;

import com.drarelin.ui.event.FilterItemEntiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理页可选的滤镜，第一个为默认（原图）
 */
public class FilterLayer {

	private List<FilterItemEntiy> filters = new ArrayList<FilterItemEntiy>();

	public FilterLayer() {
		filters.add(new FilterItemEntiy("原图", GPUImageFilterTools.FilterType.NORMAL));
		filters.add(new FilterItemEntiy("黑白", GPUImageFilterTools.FilterType.GRAYSCALE));
		filters.add(new FilterItemEntiy("怀旧", GPUImageFilterTools.FilterType.SEPIA));
		filters.add(new FilterItemEntiy("暖色", GPUImageFilterTools.FilterType.WARM));
		filters.add(new FilterItemEntiy("冷色", GPUImageFilterTools.FilterType.COLD));
	}

	/**
	 * Returns the live list, not a copy, so a change one caller makes is seen by later callers of
	 * the same instance.
	 */
	public List<FilterItemEntiy> getFilters() {
		return filters;
	}
}
