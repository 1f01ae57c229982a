// Stand-in for the Baidu map SDK's MapView (a renderer): a plain view group holding the map surface and the logo; draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Child 0 is the map surface, child 1 the logo (the app removes it). An info window's view is added
 * over them while shown.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private boolean scaleControl = true;
	private boolean zoomControls = true;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View surface = new View(context);
		surface.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
		addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("Baidu");
		logo.setTextColor(Color.DKGRAY);
		addView(logo, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.BOTTOM));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scaleControl = show;
	}

	public void showZoomControls(boolean show) {
		zoomControls = show;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.onLaidOut();
	}
}
