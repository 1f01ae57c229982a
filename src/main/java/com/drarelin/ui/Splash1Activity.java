/*
 * Shows a splash screen built in code, prepares cache folders and display metrics, and after three
 * seconds routes to the guide, main or login screen. onCreate runs the checks in order. When the
 * screen check passes, it either starts loading the stored user's details or, for a changed app
 * version, sets versionFlag; in both cases it then schedules MoveNext. The routing reads the
 * Profile preferences: the first flag that onStop clears, and the stored uid. The user details
 * request answers in onHttpResult, which puts the parsed user on MyApplication for later screens.
 */
package com.drarelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.UserController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.HttpCallBack.onHttpResultListener;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.user.LoginActivity;
import com.drarelin.util.http.NetWorkHelper;
import com.drarelin.utils.Constants;

import java.io.File;

@SuppressWarnings("deprecation")
public class Splash1Activity extends Activity implements onHttpResultListener {

	private static final String TAG = "SplashActiviy";

	/**
	 * Preference key in Profile. While it is missing, launches count as first runs, and onStop
	 * writes false once the splash stops.
	 */
	private final String FIRST_RUN = "first";

	private UserEntity userEntity = new UserEntity();
	private UserInfoEntity userInfoEntity = new UserInfoEntity();
	private UserController controller = new UserController();
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(loadingLayout());

		CheckNetworkType();
		/** 确定缓存文件夹是否存在 */
		initCatchFolder();
		/** 检测屏幕和系统版本 */
		if (CheckScreen()) {
			if (CheckOS()) {
				// A changed version skips loadUserInfo, because versionFlag sends routing to
				// GuideActivity whatever the stored uid is.
				if (!CheckNewVersion()) {
					/** 已登录，则加载用户信息 */
					loadUserInfo();
					/** 活动转跳 */
					MoveNext();
				} else {
					versionFlag = true;
					MoveNext();
				}
			}
		}
	}

	/** 启动页布局 */
	private LinearLayout loadingLayout() {
		/** 父布局: 垂直方向线性布局, */
		LinearLayout ll_root = new LinearLayout(this);
		ll_root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		ll_root.setBackgroundColor(Color.parseColor("#EC6333"));
		ll_root.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_root.setOrientation(LinearLayout.VERTICAL);

		ImageView loading_page1 = new ImageView(this);
		// Sizes and margins come from dimension resources, so the three images follow the device's
		// resource set.
		loading_page1.setLayoutParams(new LinearLayout.LayoutParams(
				this.getResources().getDimensionPixelSize(R.dimen.px_278), this
						.getResources().getDimensionPixelSize(R.dimen.px_278)));

		((LayoutParams) loading_page1.getLayoutParams()).setMargins(0, this
				.getResources().getDimensionPixelSize(R.dimen.px_255), 0, 0);

		loading_page1.setBackgroundResource(R.drawable.loading_page1);
		ll_root.addView(loading_page1);

		ImageView loading_page2 = new ImageView(this);
		loading_page2.setLayoutParams(new LinearLayout.LayoutParams(
				this.getResources().getDimensionPixelSize(R.dimen.px_278), this
						.getResources().getDimensionPixelSize(R.dimen.px_100)));

		((LayoutParams) loading_page2.getLayoutParams()).setMargins(0, this
				.getResources().getDimensionPixelSize(R.dimen.px_81), 0, 0);

		loading_page2.setBackgroundResource(R.drawable.loading_page2);
		ll_root.addView(loading_page2);

		ImageView loading_page3 = new ImageView(this);
		loading_page3.setLayoutParams(new LinearLayout.LayoutParams(this
				.getResources().getDimensionPixelSize(R.dimen.px_340), this
				.getResources().getDimensionPixelSize(R.dimen.px_80)));

		((LayoutParams) loading_page3.getLayoutParams()).setMargins(0, this
				.getResources().getDimensionPixelSize(R.dimen.px_60), 0, 0);

		loading_page3.setBackgroundResource(R.drawable.loading_page3);
		ll_root.addView(loading_page3);

		return ll_root;

	}

	@Override
	protected void onStop() {
		super.onStop();
		// After this runs, the first flag reads false, so later launches only go to the guide when
		// the version changes.
		getSharedPreferences("Profile", MODE_PRIVATE).edit()
				.putBoolean(FIRST_RUN, false).commit();
	}

	/**
	 * Set in onCreate when CheckNewVersion reports a changed version, and read by the delayed
	 * routing.
	 */
	boolean versionFlag = false;

	/** 延迟3秒后转跳下一个页面 */
	private void MoveNext() {
		// The destination is decided when the delay ends, not when it is scheduled. A first run or
		// a new version goes to GuideActivity, a stored uid above 0 goes to MainActivity, and
		// anything else goes to LoginActivity. For example, a relaunch of the same version with
		// sp_uid 0 opens LoginActivity.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (getSharedPreferences("Profile", MODE_PRIVATE).getBoolean(
						FIRST_RUN, true)) {
					MoveNext(GuideActivity.class);
				} else {
					if (versionFlag) {
						MoveNext(GuideActivity.class);
					} else {
						int uid = getSharedPreferences("Profile", MODE_PRIVATE)
								.getInt("sp_uid", 0);
						if (uid > 0) {
							MoveNext(MainActivity.class);
						} else {
							MoveNext(LoginActivity.class);
						}
					}
				}
			}
		}, 3000);
	}

	/** 本地用户登录，加载数据 */
	private void loadUserInfo() {
		int uid = getSharedPreferences("Profile", MODE_PRIVATE).getInt(
				"sp_uid", 0);
		// Only a stored uid above 0 counts as logged in. The token falls back to "0000" when it is
		// absent.
		if (uid > 0) {
			int usrId = getSharedPreferences("Profile", MODE_PRIVATE).getInt(
					"sp_uid", 0);
			String token = getSharedPreferences("Profile", MODE_PRIVATE)
					.getString("sp_token", "0000");

			userEntity.setUserId(usrId);
			userEntity.setToken(token);

			// Action code 0 tags this request, and its reply lands in onHttpResult.
			controller.UserInfoDetail(userEntity, new HttpCallBack(this, 0,
					this));
		}
	}

	/** 转跳至下一页面 */
	private void MoveNext(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Finishing removes the splash from the back stack, so pressing back on the next screen
		// does not return here.
		this.finish();
	}

	/** 获取网络类型 */
	private void CheckNetworkType() {
		NetWorkHelper.getNetworkType(getApplicationContext());
	}

	/** 确定保存文件夹是否存在 */
	private void initCatchFolder() {
		// The event and user folders are created only when the base cache folder is missing. A
		// failed mkdirs shows a toast but does not stop startup.
		String baseFolder = Constants.CACHE.CACHE_FOLDER;
		File file = new File(baseFolder);
		if (!file.exists()) {
			String eventFolder = Constants.CACHE.EVENT_MP4_FOLDER;
			File eFile = new File(eventFolder);
			if (!eFile.mkdirs()) {
				TS.Show(Splash1Activity.this, getString(R.string.splash_cache));
			}

			String userFolder = Constants.CACHE.USER_H_FOLDER;
			File uFile = new File(userFolder);
			if (!uFile.mkdirs()) {
				TS.Show(Splash1Activity.this, getString(R.string.splash_cache));
			}
		}
		/** 压缩图缓存文件夹，没有则创建 */
		String compress_folder = Constants.CACHE.COMPRESS_FOLDER;
		// The compress folder is checked on every launch, independently of the base folder.
		File compress = new File(compress_folder);
		if (!compress.exists()) {
			if (!compress.mkdirs()) {
				TS.Show(Splash1Activity.this, getString(R.string.splash_cache));
			}
		}

	}

	/** 检测系统版本 */
	private boolean CheckOS() {
		boolean result = true;
		try {
			String vos = Build.VERSION.RELEASE;
		} catch (Exception e) {
		}
		return result;
	}

	/** 检测分辨率 */
	private boolean CheckScreen() {
		// Any exception thrown below leaves result true, so the splash continues.
		boolean result = true;
		try {
			// Width, height and density are stored on MyApplication before the size test, so they
			// are set even when the screen is rejected.
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int W = mDisplay.getWidth();
			int H = mDisplay.getHeight();
			int densityDPI = getResources().getDisplayMetrics().densityDpi;
			((MyApplication) getApplication()).setDisplay(W, H, densityDPI);
			// Both sizes must be small for a rejection: 320x480 fails, while 480x800 passes
			// because 480 is not below 400.
			if (W < 400 && H < 800) {
				TS.Show(Splash1Activity.this, getString(R.string.splash_screen));
				result = false;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/** 文件中版本管理 */
	private boolean CheckNewVersion() {
		/** 默认，非新版本，不转跳guide */
		boolean result = false;
		try {
			/** 获取包管理器 */
			PackageManager packageManager = getPackageManager();
			/** 获取包管理器的信息 */
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			String version = packInfo.versionName;
			String version_sf = getSharedPreferences("Profile", MODE_PRIVATE)
					.getString("version", "");
			// A differing versionName is saved at once, so only the first launch of a version
			// returns true. An exception returns false.
			if (!version.equals(version_sf)) {
				getSharedPreferences("Profile", MODE_PRIVATE).edit()
						.putString("version", version).commit();
				/** 新版本，转跳guide */
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		if (-1 == action) {
		} else {
			// Any action other than -1 is read as the user details reply. The stored token is
			// copied onto the parsed user before it goes to MyApplication, where
			// MainMessageFragment reads it.
			userInfoEntity = userInfoEntity.getUserByGson(result.getContent());
			userInfoEntity.setToken(userEntity.getToken());
			((MyApplication) getApplication())
					.setUserInfoEntity(userInfoEntity);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push and analytics services are told of each resume and pause.
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	/** 退出 */
	@Override
	protected void onDestroy() {
		System.gc();
		// Dropping pending callbacks stops the delayed routing from starting another screen after
		// this activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		this.finish();
		super.onDestroy();
	}
}
