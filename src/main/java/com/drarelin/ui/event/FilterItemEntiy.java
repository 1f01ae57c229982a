package com.drarelin.ui.event;

import com.drarelin.utils.GPUImageFilterTools;

/**
 * Pairs a filter's display name with its type for one FilterItemLayout.
 */
public class FilterItemEntiy {

	private String name;//滤镜名称
	private GPUImageFilterTools.FilterType filterType;//滤镜类型
	
	/**
	 * 构造函数
	 * @param name 滤镜名称
	 * @param filterType 滤镜类型
	 * */
	public FilterItemEntiy(String name,GPUImageFilterTools.FilterType filterType){
		this.name=name;
		this.filterType=filterType;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the filterType
	 */
	public GPUImageFilterTools.FilterType getFilterType() {
		return filterType;
	}
	
	
}
