/*
 * Starts the app's SDKs once per process and holds state that screens share. onCreate starts push,
 * maps, the image editor and the image loader. It copies the saved user id and token into the
 * shared user entity and starts a location request whose first fix fills in province and city. The
 * chat SDK is started only when the current process name is the package name. The class also keeps
 * display metrics, the current user, the selected event, version-update data and a static list of
 * activities that finishAll closes.
 */
package com.drarelin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.drarelin.entity.EventDetailEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.entity.VersionEntity;
import com.drarelin.ui.user.LoginActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import us.pinguo.edit.sdk.base.PGEditSDK;

public class MyApplication extends Application {
	private int width ;
	private int height ;
	private int densityDPI ;
	/**
	 * Starts as an empty entity rather than null. initUserInfo fills in the id and token, and the
	 * location listener later adds province and city to whichever entity is stored here at that
	 * moment.
	 */
	private UserInfoEntity userInfoEntity = new UserInfoEntity();
	private EventDetailEntity eventdetailentity=new EventDetailEntity();
	private BitmapDrawable bd;
	/**
	 * Holds the first non-null fix and is never replaced, so getmBDLocation returns null until the
	 * location SDK has called back once.
	 */
	private BDLocation mBDLocation;
	/**
	 * 微信登录回调标识
	 */
	private int wxType;
	/**
	 * 版本号
	 */
	private String version="";
	/**
	 * 是否强制更新标示
	 */
	private boolean versionFlag=false;
	/**
	 * 如果有新版本，版本信息实体
	 */
	private VersionEntity versionEntity;

	/**
	 * 保存所有当前程序运行的所有Activity
	 */
	private static List<Activity> actList = new ArrayList<Activity>();
	/**
	 * Two separate generators: this one serves getPicCode and tempRandom serves tempRandom(), so
	 * the two sequences never share state.
	 */
	private Random random = new Random();
	private Random tempRandom = new Random();

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(MyApplication.this);
		initUserInfo();
		/**
		 * 初始化百度地图
		 */
		SDKInitializer.initialize(getApplicationContext());

		/**
		 * 初始化图片编辑SDK
		 */
		PGEditSDK.instance().initSDK(this);

		// Uses the default configuration. ImageLoader must be initialised before any screen asks
		// it to display an image, which is why this happens in onCreate.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		ImageLoader.getInstance().init(config);

		// 百度地图定位
		getLocal();

		// onCreate runs once in every process of the app, so the process name for this pid decides
		// whether the chat SDK is started here.
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 如果appName不为空，则进入该方法
		if (processAppName != null
				&& processAppName.equalsIgnoreCase("com.drarelin")) {

			// 初始化环信SDK
			EMChat.getInstance().init(this);
			// debugmode设为true后，就能看到sdk打印的log了
			EMChat.getInstance().setDebugMode(true);
			EMChat.getInstance().setAutoLogin(true);
			// Both background notifications and sound/vibrate alerts for chat are switched off.
			EMChatManager.getInstance().getChatOptions()
					.setShowNotificationInBackgroud(false);
			EMChatManager.getInstance().getChatOptions()
					.setNotifyBySoundAndVibrate(false);
			Log.d("DEVLOG", "initialize EMChat SDK");
		} else {
			Log.e("DEVLOG", "enter the service process!");
		}

	}

	/**
	 * A saved sp_uid of 0 or less, including no saved value, means no login and leaves the entity
	 * untouched. For example, sp_uid 42 with no sp_token sets user 42 with token "0000".
	 */
	private void initUserInfo() {
		if (getSharedPreferences("Profile", MODE_PRIVATE).getInt("sp_uid", 0) > 0) {
			int userID = getSharedPreferences("Profile", MODE_PRIVATE).getInt("sp_uid", 0);
			String token = getSharedPreferences("Profile", MODE_PRIVATE).getString(
					"sp_token", "0000");

			userInfoEntity.setUserID(userID);
			userInfoEntity.setToken(token);
		}
	}

	/**
	 * The client exists only as a local variable; results reach the app only through the listener.
	 * Coordinates use bd09ll, and address data is requested so province and city are filled.
	 */
	private void getLocal() {
		LocationClient mLocationClient = new LocationClient(
				getApplicationContext()); 
		MyLocationListener listener = new MyLocationListener();
		mLocationClient.registerLocationListener(listener); 
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true); 
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);

		mLocationClient.setLocOption(option);
		mLocationClient.start();

		mLocationClient.requestLocation();

	}

	/**
	 * Scans the running processes for the given pid. getApplicationInfo throws when no installed
	 * package has that process name, for example a "com.drarelin:remote" service process. The
	 * exception is swallowed and the loop goes on, so such a process yields null and the caller
	 * treats it as non-main.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					// 进程名必须对应已安装的应用，否则抛出异常并跳过
					pm.getApplicationLabel(pm.getApplicationInfo(
							info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	public BDLocation getmBDLocation() {
		return mBDLocation;
	}

	/**
	 * Callers supply these values; until then the three getters return 0.
	 */
	public void setDisplay(int width, int height, int densityDPI) {
		this.width = width;
		this.height = height;
		this.densityDPI = densityDPI;
	}

	public int getDisplayWidth() {
		return width;
	}

	public int getDisplayHeight() {
		return height;
	}

	public int getdensityDPI() {
		return densityDPI;
	}

	public UserInfoEntity getUserInfoEntity() {
		return userInfoEntity;
	}

	public void setUserInfoEntity(UserInfoEntity userInfoEntity) {
		this.userInfoEntity = userInfoEntity;
	}
	
	/**
	 * Returns 0 to 99999 with no zero padding, so a code such as 42 has only two digits.
	 */
	public int getPicCode(){
		int num=random.nextInt(100000);//产生范围为0～99999的随机数
		return num;
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Log.d("DEVLOG",
						"location : " + location.getLatitude() + ";"
								+ location.getLongitude());
			}
			// Only the first non-null fix is stored and copied into the user entity. Later fixes
			// are only logged.
			if (mBDLocation == null && location != null) {
				mBDLocation = location;
				userInfoEntity.setProvince(location.getProvince());
				userInfoEntity.setCity(location.getCity());
			}
		}
	}
	/**
	 * 返回1～9的随机数
	 */
	public int tempRandom() {
		int num = tempRandom.nextInt(9) + 1;
		return num;
	}

	/**
	 * 添加Activity
	 */
	public static void add(Activity activity) {
		// An activity removes itself when destroyed; adding the same activity twice keeps both.
		actList.add(activity);
	}

	/**
	 * 移除Activity
	 */
	public static void remove(Activity activity) {
		// List.remove(Object) drops only the first matching entry, so an activity added twice
		// still leaves one entry behind.
		actList.remove(activity);
	}

	/**
	 * 返回LoginActivity
	 */
	public static Activity getLoginActivity() {
		// Scans in insertion order and returns the first LoginActivity found, or null when none is
		// registered.
		Activity activity = null;
		for (int i = 0; i < actList.size(); i++) {
			if (actList.get(i) instanceof LoginActivity) {
				activity = actList.get(i);
				break;
			}
		}
		return activity;
	}

	/**
	 * 结束所有已添加的Activity
	 */
	public static void finishAll() {
		// Finishes every entry, including ones already finished, then empties the list.
		for (int i = 0; i < actList.size(); i++) {
			actList.get(i).finish();
		}
		actList.clear();
	}

	public int getWxType() {
		return wxType;
	}

	public void setWxType(int wxType) {
		this.wxType = wxType;
	}

	
	public void setEventDetailEntity(EventDetailEntity eventdetailentity){
		this.eventdetailentity=eventdetailentity;
	}
	public EventDetailEntity getEventDetailEntity(){
		return eventdetailentity;
	}

	public void setBitmapDrawable(BitmapDrawable bd) {
		this.bd = bd;
	}

	public BitmapDrawable getBitmapDrawable() {
		return bd;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isVersionFlag() {
		return versionFlag;
	}

	public void setVersionFlag(boolean versionFlag) {
		this.versionFlag = versionFlag;
	}

	public VersionEntity getVersionEntity() {
		return versionEntity;
	}

	public void setVersionEntity(VersionEntity versionEntity) {
		this.versionEntity = versionEntity;
	}
}
