/*
 * Runs the main screen as four bottom tabs, each a lazily created fragment that stays cached, with
 * only the selected one shown. On create it starts an update check and reads a "fragmentslip"
 * extra to pick the starting fragment or tab. It may also open a one-time navigation screen based
 * on a stored preference. Network replies arrive in onHttpResult, keyed by the enum ordinal passed
 * with each request. Those replies either show the unread-message indicator or store version data
 * and offer an update dialog.
 */
package com.drarelin.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.MyMessageEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.entity.VersionEntity;
import com.drarelin.lib.user.MessageController;
import com.drarelin.lib.user.UserController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseFragment;
import com.drarelin.ui.event.CreateActivity;
import com.drarelin.ui.event.homepage.NavigationActivity;
import com.drarelin.utils.GetMemoryInfoLogUtil;
import com.drarelin.utils.UpdateUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements
		HttpCallBack.onHttpResultListener {
	/**
	 * The ordinals, 0 for UnreadMessage and 1 for CheckUpdate, are sent as action codes and
	 * decoded through values()[action]. Reordering the constants changes which reply is handled
	 * how.
	 */
	private enum MainActivityAction {
		UnreadMessage, CheckUpdate
	}

	private RadioGroup _rg_BottomMenu;
	private RadioButton menu3;
	private BaseFragment newFragment;

	private UserInfoEntity userInfoEntity;
	private MessageController controller = new MessageController();
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * Maps a tab index from 0 to 3 to its fragment. An entry is created on first selection and
	 * reused after that.
	 */
	private Map<Integer, BaseFragment> fragmentMap;
	private int fragmentSlip;
	private MyApplication mapp;
	private File apkfile;
	private MyDialog mdialog;
	private ImageView uImageView;
	private MyMessageEntity msgEntity;
	private MainEventListFragment maineventlistfragment;
	private UserController userController = new UserController();
	private SharedPreferences sf;

	/**
	 * 初始化控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		mapp = (MyApplication) this.getApplication();

		// The reply comes back through onHttpResult with the CheckUpdate ordinal and may open the
		// update dialog.
		userController.CheckUpadte(mapp.getVersion(), new HttpCallBack(this,
				MainActivityAction.CheckUpdate.ordinal(), this));

		uImageView = (ImageView) findViewById(R.id.Unmessage_Images);

		userInfoEntity = ((MyApplication) MainActivity.this.getApplication())
				.getUserInfoEntity();

		msgEntity = new MyMessageEntity();

		fragmentMap = new HashMap<Integer, BaseFragment>();
		fragmentManager = getFragmentManager();

		_rg_BottomMenu = (RadioGroup) findViewById(R.id.menu_bottom_rg);
		// This runs before the intent extra is read, so tab 0's fragment is always added first.
		setTabSelection(0);// 默认选中第一个页卡
		menu3 = (RadioButton) findViewById(R.id.menu3);

		Intent intent = getIntent();
		// The default of -1 and any value of 0 or less skip the block below. Only 1 and 2 change
		// anything.
		fragmentSlip = intent.getIntExtra("fragmentslip", -1);

		if (fragmentSlip > 0) {
			fragmentManager.findFragmentById(R.layout.fragment_eventlist);
			transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
			// The map entry for tab 0 is replaced by a new fragment that carries the "start ATT"
			// flag. The fragment added at startup was hidden by hideFragments just before this.
			if (fragmentSlip == 1) {

				newFragment = getFragment(0);
				fragmentMap.put(0, newFragment);
				Bundle bundle = new Bundle();
				bundle.putString("flag", "start ATT");
				newFragment.setArguments(bundle);
				transaction.add(R.id.fragment_contain,
						fragmentMap.get(0));
				transaction.commit();
			}
			if (fragmentSlip == 2) {
				// The tab listener is installed only in onStart, which runs after onCreate, so
				// setChecked here does not fire it a second time.
				setTabSelection(3);
				menu3.setChecked(true);
			}
		}
		GetMemoryInfoLogUtil.logHeap("MainActivity - Create",
				MainActivity.class);
		sf = this.getSharedPreferences("guid", Context.MODE_PRIVATE);
		// The navigation screen opens only while no non-empty value is stored under guid3 in the
		// "guid" preferences.
		if (sf.getString("guid3", "").equals("")) {
			Intent in = new Intent(this, NavigationActivity.class);
			in.putExtra("nav", 3);
			startActivity(in);
			this.overridePendingTransition(R.anim.nav_open, 0);
		}
		// This directory is where showDialog's update button tells UpdateUtil to put the
		// downloaded APK.
		apkfile = this.getDir("drarelin", Context.MODE_WORLD_READABLE);
	}

	/**
	 * 数据初始化完成后开始监听
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Tabs 0, 1 and 3 request the unread count again, and a non-empty reply shows the
		// indicator. Tab 2 hides the indicator and makes no request.
		_rg_BottomMenu
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// menu0 被选中
						case R.id.menu0:
							setTabSelection(0);
							controller.Myself_unread(userInfoEntity,
									new HttpCallBack(MainActivity.this,
											MainActivityAction.UnreadMessage
													.ordinal(),
											MainActivity.this));

							break;
						// menu1 被选中
						case R.id.menu1:
							setTabSelection(1);
							controller.Myself_unread(userInfoEntity,
									new HttpCallBack(MainActivity.this,
											MainActivityAction.UnreadMessage
													.ordinal(),
											MainActivity.this));

							break;
						// menu2 被选中
						case R.id.menu2:
							setTabSelection(2);
							uImageView.setVisibility(View.INVISIBLE);

							break;
						// menu3 被选中
						case R.id.menu3:
							setTabSelection(3);
							controller.Myself_unread(userInfoEntity,
									new HttpCallBack(MainActivity.this,
											MainActivityAction.UnreadMessage
													.ordinal(),
											MainActivity.this));
							break;
						default:
							break;
						}
					}
				});
	}

	public BaseFragment getFragmentChild(int index) {
		return fragmentMap.get(index);
	}

	/**
	 * 选择切换
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// Every cached fragment is hidden first. The chosen one is then added if new, or shown if
		// cached. For example, choosing tab 2 twice adds MainMessageFragment once and only shows
		// it the second time.
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		if (fragmentMap.get(index) == null) {
			newFragment = getFragment(index);
			fragmentMap.put(index, newFragment);
			transaction.add(R.id.fragment_contain, fragmentMap.get(index));

		} else {
			transaction.show(fragmentMap.get(index));

		}
		transaction.commit();
		GetMemoryInfoLogUtil.logHeap("MainActivity - SetTabSelection",
				MainActivity.class);
	}

	/**
	 * An index outside 0 to 3 still gets a MainEventListFragment.
	 */
	private BaseFragment getFragment(int index) {
		BaseFragment in;
		switch (index) {
		case 0:
			in = new MainEventListFragment();
			break;
		case 1:
			in = new MainDiscoverFragment();
			break;
		case 2:
			in = new MainMessageFragment();
			break;
		case 3:
			in = new MainUserFragment();
			break;
		default:
			in = new MainEventListFragment();
			break;
		}
		return in;
	}

	private void hideFragments(FragmentTransaction transaction) {
		// The bound of 4 matches the four tab indexes used by getFragment.
		for (int i = 0; i < 4; i++) {
			if (fragmentMap.get(i) != null) {
				transaction.hide(fragmentMap.get(i));
			}
		}
	}

	/**
	 * 创建活动
	 * 
	 * @param v
	 */
	public void create(View v) {
		Intent intent = new Intent(MainActivity.this, CreateActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void enter(View v) {
	}

	/**
	 * Because the field is static, the exit state is shared by every MainActivity instance.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is not called for any key. Back presses are handled only by
		// exitBy2Click.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// The first press sets the flag, shows a toast and schedules a reset 2000 ms later on the
		// Timer's thread. A second press before that reset finishes the activity.
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			TS.Show(this, getString(R.string.login_exit));
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有再次按下返回键，则由定时器取消退出状态

		} else {
			finish();
		}
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// An action of -1 is ignored. Any other value must be a valid ordinal, or values()[action]
		// throws.
		if (-1 != action) {
			MainActivityAction act = MainActivityAction.values()[action];
			switch (act) {
			case UnreadMessage:
				// Any non-empty reply counts as unread messages. An empty reply leaves the
				// indicator as it is.
				if (!result.getContent().equals("")) {
					uImageView.setImageResource(R.drawable.unreadmessage_images);
					uImageView.setVisibility(View.VISIBLE);
				}
				break;
			case CheckUpdate:
				VersionEntity versionEntity = new VersionEntity()
						.getVersionByGson(result.getContent());
				if (versionEntity != null) {
					mapp.setVersionEntity(versionEntity);
					// If the server's version text equals the app's version, the update flag is
					// cleared. Any difference sets the flag and opens the update dialog.
					if (versionEntity.getContent().equals(mapp.getVersion())) {
						((MyApplication) getApplication())
								.setVersionFlag(false);
					} else {
						((MyApplication) getApplication()).setVersionFlag(true);
						showDialog();
					}
				}
				break;
			}
		}
	}

	/**
	 * This reads the VersionEntity that onHttpResult stored, so it is only valid after a
	 * successful update check.
	 */
	public void showDialog() {
		mdialog = new MyDialog(this, R.style.dialog);
		mdialog.setCanceledOnTouchOutside(false);
		mdialog.show();
		mdialog.setVersionNum(mapp.getVersionEntity().getContent());
		mdialog.setUpdateListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the download starts, and the download URL and
				// target directory are passed to UpdateUtil.
				mdialog.dismiss();
				UpdateUtil.downLoadApk(MainActivity.this, mapp
						.getVersionEntity().getDownUrl(), apkfile);
			}
		});
		mdialog.setCancleListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mdialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);

	}
}
