/*
 * One row of the filter list. It inflates filter_item_layout and shows a bundled sample image
 * through the entry's GPU filter, with the filter's name underneath. On a tap it builds that
 * filter again and hands it to the registered listener. The entity drives both the preview and the
 * click, so it has to be set before either happens.
 */
package com.drarelin.ui.event;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarelin.R;
import com.drarelin.utils.GPUImageFilterTools;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * 滤镜为ListView的一项，这个类代表一个ListView的一项
 * */
public class FilterItemLayout extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Receives a newly built GPUImageFilter for the tapped row's filter type.
	 */
	public interface onFilterItemClickListener{
		void onFilterItemClick(GPUImageFilter filter);
	}
	
	private GPUImageView filter_gpuimg;//显示滤镜结果的控件
	private TextView filter_name;//滤镜名称
	private Context mContext;
	private FilterItemEntiy entity;//对应的实体
	private onFilterItemClickListener mFilterItemClickListener;
	
	
	public void setmFilterItemClickListener(
			onFilterItemClickListener mFilterItemClickListener) {
		this.mFilterItemClickListener = mFilterItemClickListener;
	}

	
	public void setEntity(FilterItemEntiy entity) {
		this.entity = entity;
	}
	


	/**
	 * entity must be set before initView, which shows it.
	 */
	public FilterItemLayout(Context context,FilterItemEntiy entity) {
		super(context);
		mContext=context;
		this.entity=entity;
		initView(context);
	}


	/**
	 * Only the (Context, FilterItemEntiy) constructor sets entity; an item made from XML is left
	 * blank, and setEntity does not fill it.
	 */
	public FilterItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	public FilterItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	
	private void initView(Context context){
		mContext=context;
		LayoutInflater.from(context).inflate(R.layout.filter_item_layout, this);
		filter_gpuimg=(GPUImageView) findViewById(R.id.filter_gpuimg);
		filter_name=(TextView) findViewById(R.id.filter_name);
		setOnClickListener(this);
		// Only the entity constructor sets entity before this point, so only rows made that way
		// get an image and a name here.
		if (entity != null) {
			initVlaue();
		}
	}


	@Override
	public void onClick(View v) {
		// A new filter is built on each tap rather than reusing the preview's. The listener and
		// entity must both be set, or this call throws a NullPointerException.
		mFilterItemClickListener.onFilterItemClick(
				GPUImageFilterTools.getGPUImageFilter(mContext , entity.getFilterType()));
	}	
	
	
	private void initVlaue(){
		try {
			// Every row previews the same asset, filter_result_icon.png, so rows differ only in
			// the filter applied. If the asset cannot be opened, the error is printed and the
			// filter and name are still set.
			filter_gpuimg.setImage(BitmapFactory.decodeStream(mContext
					.getAssets().open("filter_result_icon.png")));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		filter_gpuimg.setFilter(GPUImageFilterTools
				.getGPUImageFilter(mContext , entity.getFilterType()));
		filter_gpuimg.setFilter(GPUImageFilterTools
				.getGPUImageFilter(mContext , entity.getFilterType()));
		
		filter_name.setText(entity.getName());
	}
}
