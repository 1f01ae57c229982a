/*
 * Lets the signed-in user edit their avatar, nickname, gender and region, then saves them through
 * UserController and puts the returned profile back into MyApplication. The form is filled from
 * the application's UserInfoEntity when the activity is created. Tapping the avatar opens
 * CutPictureActivity, which crops into headImgPath, and onActivityResult shows that file and
 * records that the avatar changed. The action-bar menu sends the save request and is disabled
 * until onHttpResult arrives. On a parsed reply, the new entity keeps the old token, province and
 * city before it replaces the shared copy.
 */
package com.drarelin.ui.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.UserController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.HttpCallBack.onHttpResultListener;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.ui.event.CutPictureActivity;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.Constants;
import com.drarelin.utils.ShowHead;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 个人信息
 *
 */
public class UserInformation extends BaseActivity implements OnClickListener,
		onHttpResultListener {

	/**
	 * Working copy of the profile, taken from MyApplication in onCreate and replaced by the parsed
	 * server reply after a save.
	 */
	private UserInfoEntity userInfoEntity;
	private EditText update_unsername_edt, user_region_edt;
	private ImageView information_write, information_man_img,
			information_female_img;
	private LinearLayout information_man, information_female;
	private RoundImageView user_update_head_img;

	/**
	 * Request code for the crop screen; onActivityResult only acts on results carrying this code.
	 */
	private final int CUT_HEAD_CODE = 2;
	private UserController userController;
	private ProgressDialog dialog;
	/**
	 * Any stored value other than 1 is shown and later saved as the female choice, because
	 * initView and onClick only test for 1.
	 */
	private int gender = 1;// 1=男，2=女
	/**
	 * Fixed cache file that the crop screen writes to and that the save request uploads when
	 * changeHead is set.
	 */
	private String headImgPath = Constants.CACHE.USER_H_T_IMG;

	// 是否有改变头像
	private boolean changeHead = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_information);

		// ActionBar
		setActionMenuListener(getString(R.string.user_complete), this);
		setActionBarTitle(getString(R.string.person_user_information));
		setActionBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// initView reads this entity, so it must be assigned before initView runs.
		userInfoEntity = ((MyApplication) getApplication()).getUserInfoEntity();
		userController = new UserController();

		// Not cancelable, so the user cannot dismiss it while the save request is in flight;
		// onHttpResult dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("正在提交新信息");
		initView();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CUT_HEAD_CODE:
			// Any result except RESULT_CANCELED counts, but the avatar only changes if the crop
			// file actually exists on disk.
			if (resultCode != RESULT_CANCELED) {
				File headImg = new File(headImgPath);
				if (headImg != null && headImg.exists()) {
					changeHead = true;
					Bitmap cutBitmap = BitmapFactory.decodeFile(headImgPath);
					user_update_head_img.setImageBitmap(cutBitmap);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		finish();
		super.onDestroy();
	}

	/**
	 * Click listeners are attached here rather than in onCreate, so they are set again each time
	 * the activity returns to the foreground.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		user_update_head_img.setOnClickListener(this);
		information_write.setOnClickListener(this);
		information_man.setOnClickListener(this);
		information_female.setOnClickListener(this);
	}

	private void initView() {
		user_update_head_img = (RoundImageView) findViewById(R.id.user_update_head_img);
		information_write = (ImageView) findViewById(R.id.information_write);
		information_man = (LinearLayout) findViewById(R.id.information_man);
		information_female = (LinearLayout) findViewById(R.id.information_female);
		information_man_img = (ImageView) findViewById(R.id.information_man_img);
		information_female_img = (ImageView) findViewById(R.id.information_female_img);
		update_unsername_edt = (EditText) findViewById(R.id.update_unsername_edt);
		user_region_edt = (EditText) findViewById(R.id.user_region_edt);
		// Loads the avatar through the image cache helper when a URL is stored; if the file is not
		// found, or there is no URL, the default head image is shown.
		if (StringUtil.isSet(userInfoEntity.getUserImgUrl())) {

			String thumbNailUrl = StringUtil.getFileNameByHttp(userInfoEntity
					.getUserImgUrl());
			try {
				new AddCacheImgUtil(this).addUserHead(
						userInfoEntity.getUserID(), userInfoEntity,thumbNailUrl , user_update_head_img, new ShowHead(
								user_update_head_img));

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				user_update_head_img
						.setImageResource(R.drawable.default_head_img);
			}
		} else {
			user_update_head_img.setImageResource(R.drawable.default_head_img);
		}

		if (userInfoEntity.getNickName() != null
				&& !StringUtil.isNullOrEmpty(userInfoEntity.getNickName())) {
			update_unsername_edt.setText(userInfoEntity.getNickName());
		}

		// Both icons swap together: the "_1" pair marks male as selected and the "_2" pair marks
		// female.
		gender = userInfoEntity.getGender();
		if (1 == gender) {
			information_man_img
					.setBackgroundResource(R.drawable.information_man_1);
			information_female_img
					.setBackgroundResource(R.drawable.information_female_1);
		} else {
			information_man_img
					.setBackgroundResource(R.drawable.information_man_2);
			information_female_img
					.setBackgroundResource(R.drawable.information_female_2);
		}

		if (StringUtil.isSet(userInfoEntity.getRegion())) {
			user_region_edt.setText(userInfoEntity.getRegion());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// The menu listener is cleared first so repeated taps cannot send duplicate save requests;
		// onHttpResult restores it.
		case R.id.btn_actionbar_menu:
			// 完成
			setActionMenuClickListener(null);
			dialog.show();
			// The cache path is passed along only when a crop produced a file there; the field keeps
			// it, so a later crop after a failed save still writes to the cache path.
			userController.SaveUserInfo(userInfoEntity, changeHead ? headImgPath : "",
					update_unsername_edt.getText().toString().trim(), gender,
					user_region_edt.getText().toString().trim(), new HttpCallBack(this, HttpAction.SaveUserInfo.ordinal(),
							this));
			TS.Show(this, getString(R.string.Change_userInformation));
			break;

		// Passes headImgPath as the crop target so onActivityResult can read the same file back.
		case R.id.user_update_head_img:// 设置头像
			intent = new Intent(this, CutPictureActivity.class);
			intent.putExtra("fromType", 3);
			intent.putExtra("cutFilePath", headImgPath);
			startActivityForResult(intent, CUT_HEAD_CODE);

			break;
		// Only acts when the choice actually changes, so tapping the already selected option does
		// nothing.
		case R.id.information_man:// 男
			if (1 != gender) {
				gender = 1;
				information_man_img
						.setBackgroundResource(R.drawable.information_man_1);
				information_female_img
						.setBackgroundResource(R.drawable.information_female_1);
			}
			break;
		case R.id.information_female:// 女
			if (1 == gender) {
				gender = 2;
				information_man_img
						.setBackgroundResource(R.drawable.information_man_2);
				information_female_img
						.setBackgroundResource(R.drawable.information_female_2);
			}
			break;

		}

	}

	// 请求反馈
	@Override
	public void onHttpResult(int action, HttpResultEntity resut) {
		// Restored before the result is checked, so the user can retry after a failed save.
		setActionMenuClickListener(this);
		dialog.dismiss();
		// An action of -1 is treated as a failed request, and the form stays open.
		if (-1 != action) {
			// Saved before parsing because the object built from the reply replaces the current
			// one, and these three values are copied back onto it.
			String token = userInfoEntity.getToken();
			String province = userInfoEntity.getProvince();
			String city = userInfoEntity.getCity();
			UserInfoEntity user = userInfoEntity.getUserByGson(resut.getContent());
			if (user != null) {
				userInfoEntity = user;
				userInfoEntity.setToken(token);
				userInfoEntity.setProvince(province);
				userInfoEntity.setCity(city);
				((MyApplication) getApplication())
						.setUserInfoEntity(userInfoEntity);

				finish();
				onBackPressed();
			}
		}
	}

	/**
	 * The ordinal of SaveUserInfo is the action id handed to HttpCallBack.
	 */
	private enum HttpAction {
		SaveUserInfo
	}
}
