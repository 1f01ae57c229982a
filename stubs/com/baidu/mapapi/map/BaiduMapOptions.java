// Stand-in for the Baidu map SDK's BaiduMapOptions: gesture settings of a MapView (kept, not acted on).
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	boolean overlooking = true;
	boolean rotate = true;

	public BaiduMapOptions() {
	}

	public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
		overlooking = enabled;
		return this;
	}

	public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
		rotate = enabled;
		return this;
	}
}
