/*
 * Wraps a BaiduMap given through SetMap. It can animate the camera to a location at zoom level 14,
 * drop a marker with a fixed drawable icon, or clear every overlay. SetMap must come first:
 * setMapLocation does nothing while no map is set, but putPointOnMap and clearPoint use the map
 * directly.
 */
package com.drarelin.utils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.drarelin.R;

/**
 * 百度地图工具类
 */
public class BaiduMapUtil {

	private BaiduMap mBaiduMap;

	public void SetMap(BaiduMap map) {
		this.mBaiduMap = map;
	}

	/**
	 * 将当前Map的中心位置设在location上
	 * 
	 * @param location
	 */
	public void setMapLocation(BDLocation location) {
		if(mBaiduMap!=null){
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
					location.getLongitude()), 14);
			// Animates to the new centre and zoom instead of jumping.
			mBaiduMap.animateMapStatus(u);
		}
		
	}

	/**
	 * 在地图上标记定位的点
	 * 
	 * @param location
	 */
	public void putPointOnMap(BDLocation location) {
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
	    // 构建Marker图标
	    BitmapDescriptor bitmap = BitmapDescriptorFactory
	        .fromResource(R.drawable.event_baidu_discover);
	    // 构建MarkerOption，用于在地图上添加Marker
	    OverlayOptions option = new MarkerOptions()
	        .position(point)
	        .icon(bitmap);
	    // 在地图上添加Marker，并显示
	    mBaiduMap.addOverlay(option);

	}
	
	public void clearPoint(){
		// Removes all overlays, including every marker that putPointOnMap added.
		mBaiduMap.clear();
	}

}
