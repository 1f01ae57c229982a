/*
 * Shows an event's location on a Baidu map with a single marker. onCreate reads lat and lon from
 * the intent, places the marker there and animates the camera to it.
 */
package com.drarelin.ui.event.homepage;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.drarelin.R;
import com.drarelin.ui.base.BaseActivity;

/**
 * 地图页面
 */
public class HpLocationActivity extends BaseActivity {

	private MapView mMapView = null; // 地图View

	private BaiduMap baiduMap;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.Event_Address));
		setContentView(R.layout.hp_fragment_location);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.removeViewAt(1);
		mMapView.showScaleControl(true);
		mMapView.showZoomControls(false);
		baiduMap = mMapView.getMap();
		// The extras are read as floats; 32 and 120 are used when they are missing.
		LatLng mapCenter = new LatLng(getIntent().getFloatExtra("lat", 32),
				getIntent().getFloatExtra("lon", 120));
		// 设置mapCenter为“地图中心”
		int bitmapRes = R.drawable.event_baidu_discover;
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(bitmapRes);
		// 在地图上标出mapCenter地点的图标
		OverlayOptions option = new MarkerOptions().position(mapCenter).icon(
				bitmap);
		baiduMap.addOverlay(option);
		// Zoom level 14, centred on the marker and animated rather than set at once.
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(
				mapCenter, 14);
		baiduMap.animateMapStatus(status);

	}

	/**
	 * The MapView's own onResume, onPause and onDestroy are called from the matching activity
	 * callbacks so the map follows the activity's lifecycle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

}
