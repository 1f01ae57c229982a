/*
 * Shows a full-screen orange splash built in code, then after 3000 ms routes to the guide, main or
 * login screen based on the "Profile" shared preferences. onCreate first records network type and
 * prepares cache folders, then needs both the screen and OS checks to pass before doing anything
 * else; if the screen is too small it stops there and stays on the splash. A version-name change
 * sets versionFlag and skips the user-info fetch; otherwise a stored uid triggers a background
 * user-detail request whose result is parsed in onHttpResult and stored on the application object.
 * onStop clears the first-run flag that the delayed routing reads.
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
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.UserController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.user.LoginActivity;
import com.drarelin.util.http.NetWorkHelper;
import com.drarelin.utils.Constants;

import java.io.File;

public class SplashActivity extends Activity implements HttpCallBack.onHttpResultListener {
	private static final String TAG = "SplashActiviy";
	private final String FIRST_RUN = "first";
	private UserEntity userEntity = new UserEntity();
	private UserInfoEntity userInfoEntity = new UserInfoEntity();
	private UserController controller = new UserController();
	/**
	 * Set when CheckNewVersion reports a changed version name; the delayed runnable then routes to
	 * the guide even when this is not the first run.
	 */
	boolean versionFlag = false;
	/**
	 * Created on the main thread, so posted runnables run on the UI thread; onDestroy clears its
	 * queue so no navigation fires after the activity is gone.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(loadingLayout());
		CheckNetworkType();
		initCatchFolder();
		if (CheckScreen() && CheckOS()) {		
			if (!CheckNewVersion()) {
				
				// Runs only on the unchanged-version path; after an update the user detail is not
				// fetched here.
				loadUserInfo();
					
				MoveNext();
				
			} else {
				versionFlag = true;
				MoveNext();
			}
		}
	}
	
	/**
	 * Three images are stacked vertically and centred horizontally, each sized and spaced from the
	 * top by dimension resources.
	 */
	private LinearLayout loadingLayout() {
		LinearLayout llly_loading = new LinearLayout(this);
		llly_loading.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		llly_loading.setBackgroundColor(Color.parseColor("#EC6333"));
		llly_loading.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		llly_loading.setOrientation(LinearLayout.VERTICAL);
		
		ImageView iv_loading_point1 = new ImageView(this);
		iv_loading_point1.setLayoutParams(new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.px_278),
				getResources().getDimensionPixelSize(R.dimen.px_278)));
		((LinearLayout.LayoutParams)iv_loading_point1.getLayoutParams()).setMargins(0,
				getResources().getDimensionPixelSize(R.dimen.px_255), 0, 0);
		iv_loading_point1.setBackgroundResource(R.drawable.loading_page1);
		llly_loading.addView(iv_loading_point1);
		
		ImageView iv_loading_point2 = new ImageView(this);
		iv_loading_point2.setLayoutParams(new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.px_278),
				getResources().getDimensionPixelSize(R.dimen.px_100)));
		((LinearLayout.LayoutParams)iv_loading_point2.getLayoutParams()).setMargins(0,
				getResources().getDimensionPixelSize(R.dimen.px_81), 0, 0);
		iv_loading_point2.setBackgroundResource(R.drawable.loading_page2);
		llly_loading.addView(iv_loading_point2);
		
		ImageView iv_loading_point3 = new ImageView(this);
		iv_loading_point3.setLayoutParams(new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.px_340),
				getResources().getDimensionPixelSize(R.dimen.px_80)));
		((LinearLayout.LayoutParams)iv_loading_point3.getLayoutParams()).setMargins(0,
				getResources().getDimensionPixelSize(R.dimen.px_60), 0, 0);
		iv_loading_point3.setBackgroundResource(R.drawable.loading_page3);
		llly_loading.addView(iv_loading_point3);
		
		return llly_loading;
	}

	/**
	 * 标记已不是第一次运行
	 */
	@Override
	protected void onStop() {
		// Writes first=false whenever the splash stops, usually after MoveNext has launched the
		// next screen; if the user leaves within the 3000 ms delay, the runnable later reads
		// false.
		super.onStop();
		getSharedPreferences("Profile", MODE_PRIVATE).edit()
				.putBoolean(FIRST_RUN, false).commit();
	}

	private void MoveNext() {
		// The 3000 ms delay keeps the splash visible and gives the user-detail request time to
		// return, though nothing waits for it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean first = getSharedPreferences("Profile", MODE_PRIVATE).getBoolean(
						"first", true);
				// Priority: first run, then version change, both to GuideActivity; otherwise a
				// stored uid above 0 goes to MainActivity and anything else to LoginActivity.
				if (first) {
					MoveNext(GuideActivity.class);
				} else if (versionFlag) {
					MoveNext(GuideActivity.class);
				} else {
					if (getSharedPreferences("Profile", MODE_PRIVATE).getInt(
							"sp_uid", 0) > 0) {
						MoveNext(MainActivity.class);

					} else {
						MoveNext(LoginActivity.class);
					}
				}
			}
		}, 3000);
	}

	private void loadUserInfo() {
		// A uid of 0 or less, including the default when the key is absent, means no stored login,
		// so no request is made.
		if (getSharedPreferences("Profile", MODE_PRIVATE).getInt("sp_uid", 0) > 0) {
			int userID = getSharedPreferences("Profile", MODE_PRIVATE).getInt("sp_uid", 0);
			// A missing token falls back to "0000"; the request is still sent with it.
			String token = getSharedPreferences("Profile", MODE_PRIVATE).getString("sp_token", "0000");
			userEntity.setUserId(userID);
			userEntity.setToken(token);
			// Action code 0 is passed to HttpCallBack, with this activity as listener, so the
			// response arrives in onHttpResult.
			controller.UserInfoDetail(userEntity, new HttpCallBack(
					SplashActivity.this, 0, SplashActivity.this));
		}
	}

	private void MoveNext(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	/**
	 * 检测网络类型
	 */
	private void CheckNetworkType() {
		NetWorkHelper.getNetworkType(this.getApplicationContext());
	}

	/**
	 * 检查创建缓存文件夹
	 */
	private void initCatchFolder() {
		//主目录
		String baseFolder = Constants.CACHE.CACHE_FOLDER;
		File file = new File(baseFolder);
		// The video and avatar subfolders are created only when the base folder is absent; mkdirs
		// also creates the base folder as their parent.
		if (!file.exists()) {
			// 视频文件夹
			String eventFolder = Constants.CACHE.EVENT_MP4_FOLDER;
			File eFile = new File(eventFolder);
			if (!eFile.mkdirs()) {
				// A failure only shows a toast; startup continues either way.
				TS.Show(this, getString(R.string.splash_cache));
			}
			// 头像缓存目录
			String userFolder = Constants.CACHE.USER_H_FOLDER;
			File uFile = new File(userFolder);
			if (!uFile.mkdirs()) {
				TS.Show(this, getString(R.string.splash_cache));
			}
		}
		//压缩图片文件夹
		String compress_folder = Constants.CACHE.COMPRESS_FOLDER;
		File compress = new File(compress_folder);
		// The compression folder is checked on every start, independently of the base folder.
		if(!compress.exists()){
			if(!compress.mkdirs()){
				TS.Show(this, getString(R.string.splash_cache));
			}
		}
	}

	/**
	 * 系统版本检测
	 */
	private boolean CheckOS() {
		// Returns true in every case, so this check never stops the start flow.
		boolean _Result = true;
		try {
			String _OS = Build.VERSION.RELEASE;
		} catch (Exception e) {
		}
		return _Result;
	}

	/**
	 * 屏幕分辨率检测
	 */
	private boolean CheckScreen() {
		boolean _Result = true;
		try {
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int mScreenWidth = mDisplay.getWidth();
			int mScreenHeight = mDisplay.getHeight();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int densityDPI = dm.densityDpi;
			((MyApplication) (this.getApplication())).setDisplay(mScreenWidth,
					mScreenHeight, densityDPI);
			// Rejects only when both dimensions are small: 360x640 fails, while 360x900 or 480x640
			// pass.
			if (mScreenWidth < 400) {
				if (mScreenHeight < 800) {
					TS.Show(SplashActivity.this, getString(R.string.splash_screen));
					_Result = false;
				}
			}
		} catch (Exception e) {
		}
		return _Result;
	}

	/**
	 * 检测是否是新版本。 版本发生变化会显示新手引导页面
	 */
	private boolean CheckNewVersion() {
		boolean _Result = false;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			String version = packInfo.versionName;
			((MyApplication)(this.getApplication())).setVersion(version);
			String version_sf = getSharedPreferences("Profile", MODE_PRIVATE).getString("version","");	
			// On a change the new name is committed before returning true, so the next start with
			// the same version takes the normal path.
			if(!version.equals(version_sf)){
				getSharedPreferences("Profile", MODE_PRIVATE).edit().putString("version", version).commit();
				_Result = true;
			}
		} catch (Exception e) {

		}
		return _Result;
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// Action -1 is skipped; any other action parses the content as user info.
		if (-1 != action) {
			userInfoEntity = userInfoEntity.getUserByGson(result
					.getContent());
			// The token from preferences is copied onto the parsed entity before it is stored on
			// the application object.
			userInfoEntity.setToken(userEntity.getToken());
			((MyApplication) this.getApplication()).setUserInfoEntity(userInfoEntity);
		}
	}
	
	protected void onResume() {
		super.onResume();
		// Forwards lifecycle to the push and analytics SDKs; onPause mirrors this.
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		// Removes the pending routing runnable so a destroyed splash cannot start another
		// activity.
		handler.removeCallbacksAndMessages(null);
		finish();
		super.onDestroy();
	}
}
