/*
 * Screen that builds a new event from a form and sends it to the server. On creation it loads the
 * layout, shows a map at the location cached in the application, and starts a location client
 * whose callback fills the event's province, city, coordinates and place text. Tapping the place
 * opens EventMapActivity, and tapping the date opens a picker whose Handler messages write the
 * date back. add_bg opens CutPictureActivity to crop a cover into coverImgPath. publish copies the
 * form into eventEntity, requires a name and a cover, sends the event, and onHttpResult opens
 * MainActivity on the new event once the server returns a positive id.
 */
package com.drarelin.ui.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.umeng.analytics.MobclickAgent;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.MainActivity;
import com.drarelin.ui.MainEventListFragment;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.poptimeselector.SelectBirthday;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.BaiduMapUtil;
import com.drarelin.utils.Constants;
import com.drarelin.utils.ProgressDialogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The click listener serves the map, place and date views, and the HTTP listener lets the callback
 * built in publish report back to onHttpResult.
 */
public class CreateActivity extends BaseActivity implements View.OnClickListener, HttpCallBack.onHttpResultListener {

	private MainEventListFragment maineventlistfragment;

	private TextView txtEPlace;
	private TextView txtETime;
	private Button btnAddCover;
	private RadioButton rbWeek;
	private RadioButton rbMonth;
	private RadioButton rbForever;
	private ToggleButton tgProperty;
	private EditText editEName;
	private ImageView imgEPlace;
	private ImageView imgEDate;
	private ImageView imgCover;

	private MapView mMapView;
	private BaiduMapUtil mBaiduMap;
	private Handler handler;

	private UserInfoEntity userInfoEntity;
	private EventBaseController controller;
	private EventEntity eventEntity;
	private MyApplication mApplication;

	private SelectBirthday timeSelect;

	private Calendar calendar;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener;

	/**
	 * Becomes true on any non-cancelled return from the crop screen; publish only checks the copy
	 * that fillEventData writes into eventEntity.
	 */
	private boolean isAddCover = false;
	/**
	 * One fixed cache path shared by add_bg as the crop target, onActivityResult for the preview
	 * and fillEventData for the upload, so each step reads the file the crop screen wrote.
	 */
	private String coverImgPath = Constants.CACHE.EVENT_T_C_IMG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create);
		setActionBarTitle(getString(R.string.event_cretae_title));
		controller = new EventBaseController();
		mApplication = ((MyApplication) getApplication());
		userInfoEntity = mApplication.getUserInfoEntity();
		// initViews must run before initData, because setDefaultTime writes into txtETime and
		// initMap reads mApplication, and both are assigned earlier.
		initViews();
		initData();
	}

	private void initViews() {
		btnAddCover = (Button) findViewById(R.id.create_add_cover);
		imgCover = (ImageView) findViewById(R.id.create_img);
		imgCover.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.event_creat_def_bkg));
		maineventlistfragment = new MainEventListFragment();
		// Only when the user has a head image URL is its file name taken and handed to
		// AddCacheImgUtil; a FileNotFoundException there is printed and the screen still opens.
		if (StringUtil.isSet(userInfoEntity.getUserImgUrl())) {
			// 设置头像
			String fileName = StringUtil.getFileNameByHttp(userInfoEntity
					.getUserImgUrl());
			try {
				new AddCacheImgUtil(CreateActivity.this).addUserHead(
						userInfoEntity.getUserID(), userInfoEntity, fileName,
						null, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		editEName = (EditText) findViewById(R.id.create_event_name_edit);
		txtEPlace = (TextView) findViewById(R.id.create_place_edit);
		txtETime = (TextView) findViewById(R.id.create_starttime_edit);
		rbWeek = (RadioButton) findViewById(R.id.create_lasttime_week_rb);
		rbMonth = (RadioButton) findViewById(R.id.create_lasttime_month_rb);
		rbForever = (RadioButton) findViewById(R.id.create_lasttime_forever_rb);
		tgProperty = (ToggleButton) findViewById(R.id.create_switch);
		imgEPlace = (ImageView) findViewById(R.id.create_place_pic1);
		imgEDate = (ImageView) findViewById(R.id.create_place_pic2);
		initMap();
	}

	private void initMap() {
		mBaiduMap = new BaiduMapUtil();
		mMapView = (MapView) findViewById(R.id.create_map);
		// Removes the map's child view at index 1 before the controls are set, so the map must
		// already hold at least two children.
		mMapView.removeViewAt(1);
		mMapView.showScaleControl(true);
		mMapView.showZoomControls(false);
		mBaiduMap.SetMap(mMapView.getMap());
		// Centres the map on the location cached in MyApplication until the location client below
		// reports a fresh fix.
		mBaiduMap.setMapLocation(mApplication.getmBDLocation());
	}

	private void initData() {
		eventEntity = new EventEntity();
		initHandler();
		setDefaultLocation();
		setDefaultTime();
	}

	private void initHandler() {
		// Created on the main thread, so handleMessage runs there and may touch txtETime. The
		// handler is handed to SelectBirthday in onClick; what 1 carries the chosen date under
		// "date", what 2 shows the time toast, and other codes are ignored.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					Bundle bundle = msg.getData();
					String date = bundle.getString("date");
					txtETime.setText(date);
					break;
				case 2:
					TS.Show(CreateActivity.this,
							getString(R.string.Event_time));
					break;
				default:
					break;
				}
			};
		};

	}

	/**
	 * 设置默认定位
	 */
	private void setDefaultLocation() {
		myListener = new MyLocationListener();
		mLocationClient = new LocationClient(getApplicationContext());
		// The listener is registered before start, so even the first fix reaches
		// MyLocationListener.
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll asks for latitude and longitude in Baidu's coordinate system, the one the map
		// draws in; setIsNeedAddress makes getAddrStr, getProvince and getCity usable in the
		// callback.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * 设置默认时间
	 */
	private void setDefaultTime() {
		// Fills in today's date as yyyy-MM-dd; publish sends this text unchanged as the create
		// date unless the picker replaced it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		calendar = Calendar.getInstance();
		txtETime.setText(sdf.format(calendar.getTime()));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Setting a listener replaces the previous one, so re-registering on every restart leaves
		// one listener per view.
		mMapView.setOnClickListener(this);
		txtEPlace.setOnClickListener(this);
		imgEPlace.setOnClickListener(this);
		txtETime.setOnClickListener(this);
		imgEDate.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is told of each lifecycle step; onPause and onDestroy forward theirs the
		// same way.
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
		// Unregistering and stopping the client keeps location callbacks from touching the views
		// or eventEntity after the screen ends.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		mMapView.onDestroy();
	}

	private void fillEventData() {
		if (eventEntity != null) {
			// The cover file, a new cover name and the isAddCover flag reach eventEntity only when
			// a file exists at coverImgPath; an exception from these setters is swallowed and the
			// remaining fields are still filled.
			File tarFile = new File(coverImgPath);
			if (null != tarFile && tarFile.exists()) {
				try {
					eventEntity.setTitleImg(tarFile);
					eventEntity.setCover(System.currentTimeMillis() + ".jpg");
					eventEntity.setIsAddCover(isAddCover);
				} catch (Exception e) {
				}
			}
			eventEntity.setEventName(editEName.getText().toString().trim());
			eventEntity.setAddress(txtEPlace.getText().toString().trim());
			eventEntity.setCreatorId(userInfoEntity.getUserID());
			eventEntity.setCreateDate(txtETime.getText().toString().trim());
			// If no duration is checked, LastTime keeps whatever eventEntity already held.
			if (rbWeek.isChecked()) {
				eventEntity.setLastTime(Constants.EVENT_DAY_7);
			} else if (rbMonth.isChecked()) {
				eventEntity.setLastTime(Constants.EVENT_DAY_30);
			} else if (rbForever.isChecked()) {
				eventEntity.setLastTime(Constants.EVENT_DAY_EVER);
			}
			// Toggle on means a public event, off a private one.
			if (tgProperty.isChecked()) {
				eventEntity.setEventType(Constants.EVENT_PUBLIC);
			} else {
				eventEntity.setEventType(Constants.EVENT_PRIVATE);
			}
		}
	}

	public void add_bg(View v) {
		Intent intent = new Intent(CreateActivity.this,
				CutPictureActivity.class);
		// The crop screen receives the cover type and coverImgPath as the file to write.
		intent.putExtra("fromType", Constants.EXTRA_FROM_TYPE_COVER);
		intent.putExtra("cutFilePath", coverImgPath);
		// onActivityResult marks the cover as added on this request code.
		startActivityForResult(intent, Constants.REQUEST_CREATE_CUT);

	}

	public void publish(View v) {
		// fillEventData runs first so both checks below read the current form values.
		fillEventData();
		if (eventEntity != null) {
			if (!StringUtil.isSet(eventEntity.getEventName())) {
				TS.Show(CreateActivity.this, getString(R.string.Event_input_name));
				return;
			}
			// This checks the entity's flag rather than isAddCover, so a cover counts only once
			// fillEventData has found its file.
			if (!eventEntity.getIsAddCover()) {
				TS.Show(CreateActivity.this, getString(R.string.Event_Add_cover));
				return;
			}
			ProgressDialogUtil.show(CreateActivity.this, getString(R.string.Event_creating));
			// Action code 0 tags this request; onHttpResult handles every action code except -1 as
			// a reply.
			controller.CreateActivity(
					userInfoEntity,
					eventEntity,
					new HttpCallBack(CreateActivity.this, 0,
							CreateActivity.this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 回调
		if (RESULT_CANCELED != resultCode) {
			// Any result other than RESULT_CANCELED is handled as a choice.
			switch (requestCode) {
			case Constants.REQUEST_CREATE_MAP:
				// Coordinates are narrowed to float; near 40 degrees a float steps by about 4e-6,
				// so roughly five decimals survive.
				float lat = (float) data.getDoubleExtra("Latitude", 0);
				float lot = (float) data.getDoubleExtra("Longitude", 0);
				String str = data.getStringExtra("LocationStr");
				txtEPlace.setText(str);
				BDLocation dbLocal = new BDLocation();
				dbLocal.setLatitude(lat);
				dbLocal.setLongitude(lot);
				// The old marker is cleared before the chosen point is placed and centred; the
				// entity's coordinates follow it, while province and city keep what the location
				// client set.
				mBaiduMap.clearPoint();
				mBaiduMap.putPointOnMap(dbLocal);
				mBaiduMap.setMapLocation(dbLocal);
				eventEntity.setLatitude(lat);
				eventEntity.setLongitude(lot);
				break;
			case Constants.REQUEST_CREATE_CUT:
				// The flag is set even if no file was written; the preview only changes when the
				// file exists.
				isAddCover = true;
				btnAddCover.setVisibility(View.VISIBLE);
				btnAddCover.setText(getString(R.string.Modify_cover));
				File file = new File(coverImgPath);
				if (null != file && file.exists()) {
					imgCover.setImageBitmap(BitmapFactory.decodeFile(coverImgPath));
				}
				break;
			}
		}
		// super runs after the handling, for every result including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_map:
		case R.id.create_place_edit:
		case R.id.create_place_pic1:
			Intent mapIntent = new Intent(CreateActivity.this,
					EventMapActivity.class);
			// Passes the entity's current coordinates so the map screen opens centred on them.
			mapIntent.putExtra("Latitude", eventEntity.getLatitude());
			mapIntent.putExtra("Longitude", eventEntity.getLongitude());
			startActivityForResult(mapIntent, Constants.REQUEST_CREATE_MAP);
			break;
		case R.id.create_starttime_edit:
		case R.id.create_place_pic2:
			// The picker starts from the date text shown now and posts its outcome to handler; it
			// pops up at the bottom of R.id.root.
			timeSelect = new SelectBirthday(CreateActivity.this, txtETime
					.getText().toString(), handler);
			timeSelect.showAtLocation((View) this.findViewById(R.id.root),
					Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// The progress dialog closes before the reply is examined, whatever the outcome.
		ProgressDialogUtil.dismiss();
		// The success toast appears only with the new event's id. A reply without a positive id
		// keeps this screen open, so the form can be sent again.
		if (-1 != action) {
			JSONObject json;
			int id = 0;
			try {
				// A parse failure or a missing "id" leaves id at 0, which the check below treats
				// as failure.
				json = new JSONObject(result.getContent());
				id = json.getInt("id");
			} catch (Exception e) {
			}
			if (id > 0) {
				TS.Show(CreateActivity.this, getString(R.string.Event_success));
				MobclickAgent.onEvent(this, "EventAdd");
				Intent intent = new Intent(CreateActivity.this,
						MainActivity.class);
				// MainActivity receives the new id and fragmentslip 1; finish then removes this
				// screen from the back stack.
				intent.putExtra("eventID", id);
				intent.putExtra("fragmentslip", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			}
		}
	}

	private class MyLocationListener implements BDLocationListener {
		/**
		 * 实现定位回调监听
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix moves the map marker and overwrites province, city, coordinates and place
			// text, including a place the user picked on the map if a fix arrives afterwards.
			if (null != location) {
				mBaiduMap.putPointOnMap(location);
				eventEntity.setProvince(location.getProvince());
				eventEntity.setCity(location.getCity());
				eventEntity.setLatitude(location.getLatitude());
				eventEntity.setLongitude(location.getLongitude());
				txtEPlace.setText(location.getAddrStr());
				return;
			}
		}
	}

	public void create_event_ll_click(View view) {

		// Focus moves to the name field; toggleSoftInput then shows the keyboard if it is hidden
		// or hides it if it is shown.
		editEName.requestFocus();
		InputMethodManager imm = (InputMethodManager) editEName.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
