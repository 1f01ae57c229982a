/*
 * Hosts the discover map, which loads the events lying in the visible map area from the server and
 * places one marker per returned location. Each time the map settles, getEvents() turns the screen
 * corners into coordinates and asks the controller for events. onHttpResult parses the JSON, drops
 * locations already drawn at this zoom level and adds markers for the rest. A marker holding
 * several events opens the list popup, and one holding a single event opens an info window whose
 * clicks come back through onMapBigMarkClick. Typing asks for place suggestions within mCity,
 * which a reverse geocode of the device location fills in, and choosing one or pressing search
 * geocodes the address and zooms there.
 */
package com.drarelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.MapSearchSuggestionValueAdapter;
import com.drarelin.entity.EventAroundEntity;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.interfaces.IEventListHeadClick;
import com.drarelin.lib.MainActivityController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseFragment;
import com.drarelin.ui.event.EventMapSearchActivity;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.user.UserDetailActivity;
import com.drarelin.util.StringUtil;
import com.drarelin.utils.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainDiscoverFragment extends BaseFragment implements
	BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener,
	HttpCallBack.onHttpResultListener,
	EventAroundMapBigMarkLayout.onMapBigMarkClickListener, IEventListHeadClick,
	View.OnClickListener, OnGetGeoCoderResultListener, TextWatcher,
	OnGetSuggestionResultListener, AdapterView.OnItemClickListener {
    /**
     * Sends the area query in getEvents(); its results come back through onHttpResult.
     */
    private MainActivityController controller = new MainActivityController();

    /**
     * Built once in initData with this fragment as its head-click handler, then refilled and
     * reshown for each multi-event marker.
     */
    private MainDiscoverEventListPopupWindow eventListPop;
    /** 发现界面的主容器，用来显示popupWindow */
    private RelativeLayout discover_main_lly;

    /** 地图容器 */
    private LinearLayout mapContain;
    /** 地图 */
    private MapView mMapView = null;
    /** 地图变换服务对象 */
    private BaiduMap baiduMap = null;
    /** 大弹出遮罩 */
    private InfoWindow bigMarkInfoWindow;
    private final static String TAG = "MainDiscoverFragment";

    private BitmapDescriptor markBitmap = null;
    /**
     * Geographic corners of the whole display, recomputed in getEvents() before every request.
     */
    private LatLng mRightDown;
    private LatLng mLeftTop;
    /**
     * Entity of the single-event marker tapped most recently; onMapBigMarkClick reads its first
     * event for the head and event actions.
     */
    private EventAroundEntity lastEntity;

    /** 当前城市 */
    private String mCity = "";
    /** 当前缩放级别 */
    private float mapZoom;

    private EditText text_search;
    private ImageView Image_search;
    private ImageView mylocal_img;
    private String address;

    private GeoCoder mGeoCoder;
    private ListView search_listview;
    /**
     * Replaced rather than mutated on every suggestion or geocode result, and handed to the
     * adapter each time. onItemClick indexes it by row position, so it must stay the list the
     * adapter shows.
     */
    private List<String> searchValues = new ArrayList<String>();
    private SuggestionSearch mSuggestionSearch;
    private MapSearchSuggestionValueAdapter suggestionAdapter;
    /** 是否从联想列表改变文本的 */
    private boolean edtFromList;

    private MyApplication mApplication;
    /**
     * Read from the application in initData; GoToUserInfo compares against its user ID, and the
     * marker views and popup adapter receive it.
     */
    private UserInfoEntity userInfoEntity;
    /** 在当前缩放级别下的所有显示区域的事件点集合 */
    private List<EventAroundEntity> arounds;

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	// The suggestion service and its adapter live from attach to detach (destroyed in onDetach),
	// while the views that use them are rebuilt in onCreateView.
	mApplication = (MyApplication) activity.getApplication();
	mSuggestionSearch = SuggestionSearch.newInstance();
	suggestionAdapter = new MapSearchSuggestionValueAdapter(getActivity(),
		searchValues);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragment_discover, container,
		false);
	discover_main_lly = (RelativeLayout) view
		.findViewById(R.id.discover_main_lly);
	mapContain = (LinearLayout) view.findViewById(R.id.mapView_contain);
	text_search = (EditText) view.findViewById(R.id.text_search);
	Image_search = (ImageView) view.findViewById(R.id.Image_search);
	mylocal_img = (ImageView) view.findViewById(R.id.mylocal_img);
	search_listview = (ListView) view.findViewById(R.id.search_listview);
	search_listview.setAdapter(suggestionAdapter);
	// Created with each view and destroyed in onDestroyView, so its lifetime matches the map's.
	mGeoCoder = GeoCoder.newInstance();
	initData();
	return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {

	// 从应用开始时获取
	userInfoEntity = ((MyApplication) getActivity().getApplication())
		.getUserInfoEntity();

	// The popup is created before the map so that a marker tap can reuse it.
	eventListPop = new MainDiscoverEventListPopupWindow(getActivity(),
		userInfoEntity, this);

	BaiduMapOptions options = new BaiduMapOptions()
		.overlookingGesturesEnabled(false)// 隐藏3D效果
		.rotateGesturesEnabled(false);

	// 实例化并隐藏百度自带的LOGO
	mMapView = new MapView(getActivity(), options);

	mapContain.addView(mMapView);
	// Removes the MapView's child at index 1, which depends on the child order the MapView builds.
	mMapView.removeViewAt(1);
	mMapView.showScaleControl(true);
	mMapView.showZoomControls(false);

	baiduMap = mMapView.getMap();

	// 设置缩放中心点；缩放级别为14级
	BDLocation location = mApplication.getmBDLocation();
	// Without a known location the map keeps its default position and mCity stays empty until a
	// reverse geocode succeeds.
	if (location != null) {
	    LatLng point = new LatLng(
		    location.getLatitude(), location.getLongitude());
	    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
		    point, 14.0f);
	    baiduMap.setMapStatus(msu);
	    // Reverse geocoding the start point is what fills mCity for later searches.
	    GeoSearch(point);
	}

	initMapData();
    }

    /**
     * 初始化本地查询的数据
     */
    private void initMapData() {
	if (baiduMap != null) {
	    // -1 matches no real zoom level, so the next onMapStatusChangeFinish counts as a zoom
	    // change and records the actual level.
	    mapZoom = -1f;
	    arounds = new ArrayList<EventAroundEntity>();
	    // Removes every marker and info window, so the marker cache and the map stay consistent.
	    baiduMap.clear();
	}
    }

    /**
     * 注册地图事件
     */
    @Override
    public void onStart() {
	super.onStart();

	// onStart runs after onCreateView, so the views found there already exist; each setter
	// replaces any listener from an earlier start.
	text_search.addTextChangedListener(this);
	Image_search.setOnClickListener(this);
	mylocal_img.setOnClickListener(this);
	search_listview.setOnItemClickListener(this);
	mGeoCoder.setOnGetGeoCodeResultListener(this);
	mSuggestionSearch.setOnGetSuggestionResultListener(this);

	if (baiduMap != null) {
	    baiduMap.setOnMapLoadedCallback(this);
	    baiduMap.setOnMapStatusChangeListener(this);
	    baiduMap.setOnMarkerClickListener(markClick);
	}
    }

    @Override
    public void onResume() {
	super.onResume();
	// The map view needs the host's resume, pause and destroy passed on to it.
	mMapView.onResume();
    }

    @Override
    public void onPause() {
	mMapView.onPause();
	super.onPause();
    }

    @Override
    public void onDestroyView() {
	mMapView.onDestroy();
	mGeoCoder.destroy();
	super.onDestroyView();
    }

    @Override
    public void onDetach() {
	mSuggestionSearch.destroy();
	super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
	super.onHiddenChanged(hidden);
	Log.d("WJZHU", "fragment界面变化 ---> " + hidden);
	// Runs when the fragment is shown again after being hidden. If a GPS fix is known, the map
	// recenters there at zoom 14, and either way events are reloaded for the current view.
	if (!hidden) {
	    // GPS定位
	    BDLocation location = mApplication.getmBDLocation();

	    if (location != null) {
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
			new LatLng(location.getLatitude(), location.getLongitude()),
			14.0f);
		baiduMap.setMapStatus(msu);
	    }

	    getEvents();
	}
    }

    /**
     * 界面变化开始
     */
    @Override
    public void onMapStatusChange(MapStatus arg0) {
    }

    /**
     * 界面变化结束
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {

	// 地图级别发生变化
	if (mapZoom != arg0.zoom) {

	    // Markers are grouped differently at each zoom, so a zoom change drops all cached
	    // locations and markers; for example, going from 14 to 15 clears them, while a pan at 15
	    // keeps them and only adds new ones.
	    initMapData();

	    mapZoom = arg0.zoom;
	}

	// Called after every settle, including pans, so newly exposed areas are loaded.
	getEvents();
    }

    /**
     * 界面变化过程
     */
    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {
    }

    @Override
    public void onMapLoaded() {
	getEvents();
    }

    /**
     * 根据当前位置获取日志
     */
    private void getEvents() {

	Display dPlay = getActivity().getWindowManager().getDefaultDisplay();
	// Screen point (0,0) gives the top-left coordinate and the display's width and height give the
	// bottom-right. The full display size is used, not the map view's size.
	mLeftTop = baiduMap.getProjection().fromScreenLocation(
		new Point(0, 0));
	mRightDown = baiduMap.getProjection().fromScreenLocation(
		new Point(dPlay.getWidth(), dPlay.getHeight()));

	// The action number is the enum ordinal, which onHttpResult maps back to choose how to handle
	// the reply.
	controller
		.MainDiscoverFragment(
			userInfoEntity,
			mLeftTop.latitude,
			mLeftTop.longitude,
			mRightDown.latitude,
			mRightDown.longitude,
			new HttpCallBack(
				getActivity(),
				MainDiscoverFragmentAction.DiscoverFragmen
					.ordinal(), this));
    }

    /** ---- GET数据的回调 ---- */
    @Override
    public void onHttpResult(int action, HttpResultEntity result) {

	// -1 is skipped; any other value is read as an ordinal of MainDiscoverFragmentAction.
	if (-1 != action) {
	    switch (MainDiscoverFragmentAction.values()[action]) {
	    case DiscoverFragmen:
		String listStr = result.getContent();
		markEntity(getEntity(listStr));
		break;
	    default:
		break;
	    }
	}
    }

    /** 将网络返回值转变为集合 */
    private List<EventAroundEntity> getEntity(String conList) {
	// Stays null for an empty reply or malformed JSON, and markEntity then does nothing.
	List<EventAroundEntity> result = null;
	if (StringUtil.isSet(conList)) {
	    Gson gson = new Gson();
	    Type type = new TypeToken<List<EventAroundEntity>>() {
	    }.getType();

	    try {
		result = gson.fromJson(conList, type);
	    } catch (JsonSyntaxException e) {
		// A parse error is shown to the user as a toast and the batch is dropped.
		TS.Show(getActivity(), e.getMessage());
	    } // 把json字符串转化成集合
	}
	return result;
    }

    /** --- 设置标记对象数据 --- */
    private void markEntity(List<EventAroundEntity> entitys) {
	if (entitys != null) {
	    // INIT
	    if (arounds != null && arounds.size() == 0) {
		arounds = entitys;
		showEntity(entitys);
	    } else {
		showEntity(combine(entitys));
	    }
	}
    }

    /** 与已存在mark筛选相同对象 */
    private List<EventAroundEntity> combine(List<EventAroundEntity> entitys) {

	// Walks backwards so that removing index i never shifts an element not yet visited. For
	// example, with arounds [A,B] and incoming [B,C], C is added at i=1 and B is removed at i=0;
	// it returns [C] and arounds becomes [A,B,C]. Matching uses EventAroundEntity.equals.
	if (entitys != null) {
	    int len = entitys.size();
	    int i = len - 1;
	    EventAroundEntity item = null;
	    for (; i >= 0; i--) {
		item = entitys.get(i);
		if (arounds.contains(item)) {
		    // Edits the caller's list in place; the returned list is that same object.
		    entitys.remove(i);
		} else {
		    arounds.add(item);
		}
	    }
	    return entitys;
	} else {
	    return entitys;
	}
    }

    /** --- 展示标记 --- */
    private void showEntity(List<EventAroundEntity> entitys) {
	if (entitys != null) {
	    MarkerOptions mkOption = null;// marker的option类
	    for (EventAroundEntity entity : entitys) {
		if (entity != null) {
		    mkOption = MakeOption(entity);
		    // Entities that MakeOption rejects get no marker but stay in arounds.
		    if (mkOption != null) {
			baiduMap.addOverlay(mkOption);
		    }
		}
	    }
	    mkOption = null;
	}
    }

    /** 创建mark数据对象 */
    private MarkerOptions MakeOption(EventAroundEntity entity) {
	MarkerOptions result = null;
	// Requires positive latitude and longitude and at least one event; otherwise it returns null
	// and no marker is made.
	if (entity != null && entity.getLatitude() > 0
		&& entity.getLongitude() > 0 && entity.getEventList() != null
		&& entity.getEventList().size() > 0) {
	    result = new MarkerOptions();
	    result.position(new LatLng(entity.getLatitude(), entity
		    .getLongitude()));
	    int CNT = entity.getCount();
	    // A count of 1 draws the first event's own view, and a count above 1 draws a view showing
	    // the count. A count of 0 or less leaves the icon unset.
	    if (CNT == 1) {
		result.icon(BitmapDescriptorFactory
			.fromView(new EventAroundMapMarkLayout(getActivity())
				.getView(entity.getEventList().get(0),
					userInfoEntity)));
	    } else if (CNT > 1) {
		result.icon(BitmapDescriptorFactory
			.fromView(new EventAroundMapMarkLayout(getActivity())
				.getView(CNT)));
	    }

	    // 绑定事件数据
	    Bundle markBundle = new Bundle();
	    // The markClick listener reads the entity back from the marker under this key.
	    markBundle.putSerializable("markInfo", entity);
	    result.extraInfo(markBundle);
	}
	return result;
    }

    /**
     * 点击标记
     */
    private BaiduMap.OnMarkerClickListener markClick = new BaiduMap.OnMarkerClickListener() {
	@Override
	public boolean onMarkerClick(Marker mapMarker) {
	    EventAroundEntity entity = (EventAroundEntity) mapMarker
		    .getExtraInfo().get("markInfo");

	    // The branch follows the entity's count, not the size of its event list.
	    if (entity.getCount() > 1) {
		// 放置PopupWindow
		eventListPop.setEntitys(entity.getEventList());
		eventListPop.show(discover_main_lly);
	    } else {
		bigMarkInfoWindow = new InfoWindow(
			new EventAroundMapBigMarkLayout(getActivity(), entity,
				userInfoEntity, MainDiscoverFragment.this)
				.getView(), mapMarker.getPosition(), 0);
		baiduMap.showInfoWindow(bigMarkInfoWindow);
		lastEntity = entity;
	    }
	    // Returns false from the marker listener.
	    return false;
	}
    };

    @Override
    public void onMapBigMarkClick(int clickAction) {
	switch (clickAction) {
	case clickHead:
	    // Nothing happens if no single-event marker has been tapped yet.
	    if (MainDiscoverFragment.this.lastEntity != null) {
		Intent userIntent = new Intent(getActivity(),
			UserDetailActivity.class);
		userIntent
			.putExtra(
				"FocusUserID",
				lastEntity.getEventList().get(0)
					.getCreatorId());
		MainDiscoverFragment.this.startActivity(userIntent);
	    }
	    break;
	case clickEvent:
	    if (MainDiscoverFragment.this.lastEntity != null) {
		Intent evetnIntent = new Intent(getActivity(),
			HomepageActivity2.class);
		evetnIntent.putExtra("eventID",
			lastEntity.getEventList().get(0).getEventId());
		MainDiscoverFragment.this.startActivity(evetnIntent);
	    }
	    break;
	case clickClose:
	    if (bigMarkInfoWindow != null) {
		baiduMap.hideInfoWindow();
	    }
	    break;
	default:
	    break;
	}
    }

    @Override
    public void GoToUserInfo(int userID) {

	// Tapping your own head does not open a profile.
	if (userID != userInfoEntity.getUserID()) {
	    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
	    intent.putExtra("FocusUserID", userID);
	    startActivity(intent);
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.text_search:
	    Intent intent = new Intent(getActivity(),
		    EventMapSearchActivity.class);
	    intent.putExtra("mCity", mCity);
	    startActivityForResult(intent, Constants.REQUEST_MAPSEARCH_VALUE);// 开启子页面
	    break;
	case R.id.Image_search:
	    // The text is trimmed, and an empty query sends no geocode request.
	    address = text_search.getText().toString().trim();
	    if (StringUtil.isSet(address)) {
		GeoSearch(address);
	    }
	    break;
	case R.id.mylocal_img:

	    // GPS定位
	    BDLocation location = mApplication.getmBDLocation();
	    if (location != null) {
		LatLng point = new LatLng(location.getLatitude(),
			location.getLongitude());
		// 移动到当前位置
		MapStatusUpdate msu = MapStatusUpdateFactory
			.newLatLng(point);
		baiduMap.setMapStatus(msu);

		getEvents();
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * 经纬度转地址
     * 
     * @param latlng
     */
    private void GeoSearch(LatLng latlng) {
	// The answer arrives in onGetReverseGeoCodeResult, which sets mCity.
	mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
    }

    /**
     * 地址转经纬度
     * 
     * @param address
     */
    private void GeoSearch(String address) {
	// Limited to mCity; the answer arrives in onGetGeoCodeResult.
	mGeoCoder
		.geocode(new GeoCodeOption().address(address).city(mCity));
    }

    /** 地址转经纬度反馈：清空联想数据并移动地图 */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
	// Clearing the flag lets later typing request suggestions again, and emptying the list hides
	// the suggestions once a search has run.
	edtFromList = false;
	searchValues = new ArrayList<String>();
	suggestionAdapter.setValues(searchValues);
	suggestionAdapter.notifyDataSetChanged();
	if (result != null) {
	    if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
		TS.Show(getActivity(), getString(R.string.Address_empty));
	    } else {
		if (result.getLocation() != null) {
		    // Zooms to the maximum level at the found point; that zoom change then resets the
		    // marker cache when the map settles.
		    baiduMap.setMapStatus(MapStatusUpdateFactory
			    .newLatLngZoom(result.getLocation(),
				    baiduMap.getMaxZoomLevel()));
		    getEvents();
		}
	    }
	} else {
	    Log.d("WJZHU", "result 为null");
	}
    }

    /**
     * 经纬度转地址反馈
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
	    // mCity narrows the geocode and suggestion queries. It stays empty until this first
	    // succeeds; a failed result carries no address detail.
	    mCity = result.getAddressDetail().city;
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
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
	// 输入改变时检索suggestion
	String value = text_search.getText().toString().trim();
	// Text set by onItemClick is skipped, so choosing a suggestion does not trigger a new
	// suggestion request.
	if (value == null || value.equals("") || edtFromList) {

	} else {
	    mSuggestionSearch
		    .requestSuggestion(new SuggestionSearchOption()
			    .keyword(value).city(mCity));
	}
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
	if (res == null || res.getAllSuggestions() == null) {
	    return;
	}
	searchValues = new ArrayList<String>();
	List<SuggestionResult.SuggestionInfo> suggestionInfos = res.getAllSuggestions();
	for (SuggestionResult.SuggestionInfo info : suggestionInfos) {
	    // Only each suggestion's key is kept; that text later becomes the geocode query.
	    searchValues.add(info.key);
	}
	suggestionAdapter.setValues(searchValues);
	suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// Set before setText because setText calls afterTextChanged immediately, and the flag must
	// already be true to suppress a new suggestion request.
	edtFromList = true;
	address = searchValues.get(position);
	text_search.setText(address);
	GeoSearch(address);
    }
    
    /**
     * Ordinals serve as HTTP action numbers, so reordering the constants changes which action a
     * reply maps to.
     */
    private enum MainDiscoverFragmentAction {
	DiscoverFragmen
    }
}
