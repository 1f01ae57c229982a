/*
 * Map screen for picking a place, which it returns to the caller as a name and coordinates. It
 * opens at the caller's Latitude and Longitude at maximum zoom and reverse-geocodes the centre to
 * fill a nearby POI list, and each finished pan or zoom repeats this for the new centre. Typed
 * text requests suggestions scoped to mCity. Choosing a suggestion, pressing search, or a value
 * returned by EventMapSearchActivity geocodes the address, moves the map there and
 * reverse-geocodes that point. Tapping a POI sets RESULT_OK with LocationStr, Latitude and
 * Longitude and leaves.
 */
package com.drarelin.ui.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.MapLocationAdapter;
import com.drarelin.adapt.MapSearchSuggestionValueAdapter;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class EventMapActivity extends BaseActivity implements
		OnGetGeoCoderResultListener,
		AdapterView.OnItemClickListener, BaiduMap.OnMapStatusChangeListener,
		View.OnClickListener, HttpCallBack.onHttpResultListener, TextView.OnEditorActionListener,
		TextWatcher, OnGetSuggestionResultListener {

	private SuggestionSearch mSuggestionSearch;

	/**
	 * Suggestion keys shown in the search list; each result swaps in a new list, and
	 * searchResultItemClick indexes it by row position.
	 */
	private List<String> searchValues = new ArrayList<String>();
	// 地址列表
	private ListView local_list;
	// 地址列表适配器
	private MapLocationAdapter adapter;

	// 底图
	private MapView map;
	// 地图相关帮助类
	private GeoCoder mGeoCoder;
	// 保存解析出来的地点列表
	private List<PoiInfo> mPoiInfoList;

	/**
	 * City at the map centre from the last successful reverse geocode; it scopes geocoding and
	 * suggestions and is passed to the search screen.
	 */
	private String mCity;

	private MapStatusUpdate msu;

	// 百度底图
	private BaiduMap mBaiduMap;

	// 搜索输入框
	private EditText text_search;
	// 搜索值框
	private ListView event_map_search_list;
	// 搜索值适配器
	private MapSearchSuggestionValueAdapter suggestionAdapter;

	private UserInfoEntity userEntity;

	private EventBaseController controller;

	private LatLng localLatLng;

	/**
	 * PoiKey is the only constant, at ordinal 0; onHttpResult maps its action code to this enum by
	 * ordinal.
	 */
	private enum HttpAction {
		PoiKey
	}

	private AdapterView.OnItemClickListener searchResultItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The flag is set before setText because setText fires afterTextChanged at once; the
			// flag makes that call skip a suggestion request, and onGetGeoCodeResult clears it
			// again.
			edtFromItem = true;
			String address = searchValues.get(position);
			text_search.setText(address);
			GeoSearch(address);
		}
	};

	private boolean edtFromItem = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_map_layout);
		setActionBarTitle("定位");
		userEntity = ((MyApplication) this.getApplication()).getUserInfoEntity();
		controller = new EventBaseController();
		mSuggestionSearch = SuggestionSearch.newInstance();
		// 搜索适配器
		suggestionAdapter = new MapSearchSuggestionValueAdapter(this,
				searchValues);
		// Missing extras default to 0, so without them the map opens at latitude 0, longitude 0.
		float latitude = (float) getIntent().getDoubleExtra("Latitude", 0);
		float longitude = (float) getIntent().getDoubleExtra("Longitude", 0);
		Log.d("WJZHU", "输入的经纬度 ：( " + latitude + "," + longitude + " )");
		localLatLng = new LatLng(latitude, longitude);
		adapter = new MapLocationAdapter(this);
		mGeoCoder = GeoCoder.newInstance();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Constants.REQUEST_MAPSEARCH_VALUE == requestCode) {
			switch (resultCode) {
			case Constants.RESULR_MAPSEARCH_VALUE:
				if (data != null) {
					// This setText runs without edtFromItem, so afterTextChanged also requests
					// suggestions for the value; the geocode result empties that list when it
					// arrives.
					text_search.setText(data.getStringExtra("mapSearchValue"));
					GeoSearch(data.getStringExtra("mapSearchValue"));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// All callbacks are attached in onStart, after initView has created the views and the map
		// they attach to.
		mBaiduMap.setOnMapStatusChangeListener(this);
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		local_list.setOnItemClickListener(this);
		text_search.addTextChangedListener(this);
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		event_map_search_list.setOnItemClickListener(searchResultItemClick);
		text_search.setOnEditorActionListener(this);
		text_search.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		map.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The geocoder and suggestion search are destroyed with the map so their callbacks stop
		// when the screen ends.
		mGeoCoder.destroy();
		mSuggestionSearch.destroy();
		map.onDestroy();
	}

	// 初始化主界面
	private void initView() {
		local_list = (ListView) findViewById(R.id.local_list);
		local_list.setAdapter(adapter);
		map = (MapView) findViewById(R.id.map);
		mBaiduMap = map.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// newLatLngZoom centres and zooms in a single update.
		msu = MapStatusUpdateFactory.newLatLngZoom(localLatLng,
				mBaiduMap.getMaxZoomLevel());
		mBaiduMap.setMapStatus(msu);
		text_search = (EditText) findViewById(R.id.text_search);
		event_map_search_list = (ListView) findViewById(R.id.event_map_search_list);

		event_map_search_list.setAdapter(suggestionAdapter);
		// The first reverse geocode fills the POI list and sets mCity.
		GeoSearch(localLatLng);
	}

	// 搜索附近地址
	private void GeoSearch(LatLng latlng) {
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
	}

	// 搜索指定地址附近的地址
	private void GeoSearch(String address) {
		// mCity is null until the first successful reverse geocode, so early searches have no city
		// scope.
		mGeoCoder.geocode(new GeoCodeOption().address(address).city(mCity));
	}

	// 地址转坐标位置回调
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		edtFromItem = false;
		// The suggestion list is emptied before the result is checked, so it empties whatever the
		// outcome.
		searchValues = new ArrayList<String>();
		suggestionAdapter.setValues(searchValues);
		suggestionAdapter.notifyDataSetChanged();
		if (result != null) {
			if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				TS.Show(EventMapActivity.this,
						getString(R.string.Address_empty));
			} else if (result.getLocation() != null) {
				// Moves the map to the found point, then reverse-geocodes that point to refresh
				// the POI list and mCity.
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(result.getLocation()));
				GeoSearch(result.getLocation());
			}
		}else {
			Log.d("WJZHU","result 为null");
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null) {
			// mCity follows the last successful reverse result, so later searches are scoped to the
			// city at the map centre. A failed result carries no address detail.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				mCity = result.getAddressDetail().city;
			}
			// The POI list is used even from an error result; a null list empties the adapter
			// while mPoiInfoList keeps its previous list.
			List<PoiInfo> poiInfoList = result.getPoiList();
			if (poiInfoList != null) {
				mPoiInfoList = poiInfoList;
				adapter.setmItems(poiInfoList);
			} else {
				adapter.setmItems(new ArrayList<PoiInfo>());
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 周边列表item的点击方法
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes mPoiInfoList, which matches the adapter rows because both are
		// set from the same list.
		PoiInfo info = mPoiInfoList.get(position);
		Intent intent = new Intent();
		intent.putExtra("LocationStr", info.name);
		intent.putExtra("Latitude", info.location.latitude);
		intent.putExtra("Longitude", info.location.longitude);
		// RESULT_OK is non-zero, so CreateActivity's cancel check lets it through as REQUEST_CREATE_MAP.
		setResult(RESULT_OK, intent);
		// onBackPressed closes the screen with the result set just above.
		onBackPressed();
	}

	// 地图位置变化中
	@Override
	public void onMapStatusChange(MapStatus arg0) {
	}

	// 地图位置变化结束
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// Each finished pan or zoom reverse-geocodes the new centre, refreshing the POI list and
		// mCity.
		GeoSearch(status.target);
	}

	// 地图位置变化开始
	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		HttpAction[] actions = HttpAction.values();
		switch (actions[action]) {
		case PoiKey:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the typed text is geocoded.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);// 強制關閉鍵盤
			}
			String searchStr = text_search.getText().toString().trim();
			GeoSearch(searchStr);
			// Returning true consumes the search action; any other action returns false and gets
			// the default handling.
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_search:
			Intent intent = new Intent(EventMapActivity.this,
					EventMapSearchActivity.class);
			// The search screen gets mCity and answers with RESULR_MAPSEARCH_VALUE and
			// "mapSearchValue".
			intent.putExtra("mCity", mCity);
			startActivityForResult(intent, Constants.REQUEST_MAPSEARCH_VALUE);
			break;
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or one without suggestions leaves the current list in place.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		searchValues = new ArrayList<String>();
		List<SuggestionResult.SuggestionInfo> suggestionInfos = res.getAllSuggestions();
		for (SuggestionResult.SuggestionInfo value : suggestionInfos) {
			searchValues.add(value.key);
		}
		suggestionAdapter.setValues(searchValues);
		suggestionAdapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String value = text_search.getText().toString().trim();
		// Empty text, or text just set from a suggestion, sends no request and leaves the list as
		// it is.
		if (value == null || value.equals("") || edtFromItem) {
			return;
		}
		mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
				.keyword(value).city(mCity));
	}
}
