/*
 * About screen that checks for a newer app version when it opens. onCreate sends the application's
 * version to UserController.CheckUpadte; onHttpResult parses the reply into a VersionEntity,
 * stores it on the application and sets the application's version flag. When the reply's content
 * differs from the local version, showDialog offers the update, and its update button downloads
 * the APK from the stored download URL into the app's "drarelin" directory.
 */
package com.drarelin.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.VersionEntity;
import com.drarelin.lib.user.UserController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.HttpCallBack.onHttpResultListener;
import com.drarelin.ui.MyDialog;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.utils.UpdateUtil;

import java.io.File;

/**
 * 关于我们
 */
public class SmallAbout extends BaseActivity implements onHttpResultListener {

	private UserController userController = new UserController();
	private MyDialog mdialog;
	private MyApplication mapp;
	private File apkfile;
	private enum SmallAboutAction {
		CheckUpdate;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.small_idle_about);
		setActionBarTitle(getString(R.string.about_head));
		mapp = (MyApplication) getApplication();
		// Directory later handed to UpdateUtil.downLoadApk as the download target.
		apkfile = getDir("drarelin", MODE_WORLD_READABLE);
		userController.CheckUpadte(mapp.getVersion(), new HttpCallBack(this,SmallAboutAction.CheckUpdate.ordinal(), this));
	}

	@Override
	protected void onDestroy() {
		System.gc();
		finish();
		super.onDestroy();
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		if (-1 != action) {
			SmallAboutAction[] actions = SmallAboutAction.values();
			switch (actions[action]) {
			case CheckUpdate:
				// 用Gson解析返回的json数据
				VersionEntity versionEntity = new VersionEntity().getVersionByGson(result.getContent());
				// A null parse result leaves the application's version entity and flag unchanged
				// and shows no dialog.
				if (versionEntity != null) {
					mapp.setVersionEntity(versionEntity);
					// Equal strings mean no update: flag false and no dialog; any difference, e.g.
					// remote 1.2 against local 1.1, sets the flag and opens the dialog.
					if (versionEntity.getContent().equals(mapp.getVersion())) {
						((MyApplication) getApplication()).setVersionFlag(false);

					} else {
						((MyApplication) getApplication()).setVersionFlag(true);
						showDialog();
					}
				}
				break;
			}
		}
	}

	// 检查更新
	public void showDialog() {
		mdialog = new MyDialog(this, R.style.dialog);
		// Touches outside do not close the dialog; only its own buttons do.
		mdialog.setCanceledOnTouchOutside(false);
		mdialog.show();
		mdialog.setUpdateListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mdialog.dismiss();
				// Reads the version entity stored just before showDialog was called.
				UpdateUtil.downLoadApk(SmallAbout.this, mapp
						.getVersionEntity().getDownUrl(), apkfile);// 添加新的版本下载

			}
		});
		mdialog.setCancleListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mdialog.dismiss();
			}
		});
	}
	
}
