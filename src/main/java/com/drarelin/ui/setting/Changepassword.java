/*
 * Screen where the signed-in user changes the password. onCreate loads the layout and fills the
 * profile header from the application's UserInfoEntity, and the action-bar menu button is routed
 * to onClick. onClick copies the three password fields, the user id and the token into userEntity,
 * then lets userEntity.ChangePassword() pick a result code; only code 5 sends the request through
 * MyXXController. The reply arrives in onHttpResult, which updates a remembered password in the
 * "Profile" preferences and closes the screen.
 */
package com.drarelin.ui.setting;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.HttpCallBack.onHttpResultListener;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * @description 修改密码界面
 */
public class Changepassword extends BaseActivity implements onHttpResultListener, OnClickListener {

	private MyXXController controller = new MyXXController();
	private EditText OldPassword, SetPassword, AgainPassword;
	private UserEntity userEntity;
	private RoundImageView imgHeadPhoto;
	private TextView txtUserName, txtLocation;
	private ImageView imgGender;
	private UserInfoEntity userInfoEntity;
	private FinalBitmap fb;
	/**
	 * 1x1 ARGB_8888 bitmap given to FinalBitmap as the placeholder shown while the head image
	 * downloads.
	 */
	private Bitmap loadingBitmap = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);

	/**
	 * Each constant's ordinal is the action id passed to HttpCallBack and mapped back to the
	 * constant in onHttpResult.
	 */
	private enum ChangepasswordAction {
		ChangePassword;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fb = FinalBitmap.create(this);
		setContentView(R.layout.change_password);
		setActionBarTitle(getString(R.string.change_password));
		setActionMenuListener(getString(R.string.user_complete), this);
		// Must be read before initValue, which dereferences it for every header field.
		userInfoEntity = ((MyApplication) getApplication()).getUserInfoEntity();
		// initView must run first, because initValue writes into the views it looks up.
		this.initView();
		this.initValue();
	}
	
	private void initValue(){
		String headUri = userInfoEntity.getUserImgUrl();
		if (headUri != null && !headUri.isEmpty()) {
			fb.display(imgHeadPhoto, headUri, loadingBitmap);
		} else {
			imgHeadPhoto.setImageResource(R.drawable.default_head_img);
		}
		// Gender 2 shows the female icon; any other value shows the male icon.
		if (userInfoEntity.getGender() == 2) {
			imgGender.setImageResource(R.drawable.user_gender_female);
		} else {
			imgGender.setImageResource(R.drawable.user_gender_male);
		}
		txtUserName.setText(userInfoEntity.getNickName());
		if (userInfoEntity.getProvince() != null
				&& userInfoEntity.getCity() != null) {
			txtLocation.setText(userInfoEntity.getProvince() + ","
					+ userInfoEntity.getCity());
		}
		// A set region replaces the "province,city" text; e.g. province A, city B and region C
		// show C, while with no region they show A,B.
		if (StringUtil.isSet(userInfoEntity.getRegion())) {
			txtLocation.setText(userInfoEntity.getRegion());
		}
	}

	
	private void initView() {
		OldPassword = (EditText) this.findViewById(R.id.old_password);
		SetPassword = (EditText) this.findViewById(R.id.set_password);
		AgainPassword = (EditText) this.findViewById(R.id.again_password);
		imgHeadPhoto = (RoundImageView) this.findViewById(R.id.Change_User_Images);
		txtUserName = (TextView) this.findViewById(R.id.Change_User_Name);
		txtLocation = (TextView) this.findViewById(R.id.Change_User_Location);
		imgGender = (ImageView) this.findViewById(R.id.Change_User_Gender);
		userEntity = new UserEntity();
	}

	/**
	 * Values are trimmed, so surrounding spaces reach neither the server nor the stored password.
	 */
	private void fillData() {
		userEntity.setUserId(userInfoEntity.getUserID());
		userEntity.setToken(userInfoEntity.getToken());
		userEntity.setOldPassword(OldPassword.getText().toString().trim());
		userEntity.setPassword(SetPassword.getText().toString().trim());
		userEntity.setPassword2(AgainPassword.getText().toString().trim());
	}

	@Override
	public void onClick(View v) {
		this.fillData();
		// The result code is computed before the view id is checked; 5 sends the change request,
		// 6, 7 and 8 each show their own toast, and any other code does nothing.
		int ChangeResult = userEntity.ChangePassword();
		switch (v.getId()) {
		case R.id.btn_actionbar_menu:
			switch (ChangeResult) {
			case 5:
				controller.ChangePassswordSetting(userEntity, new HttpCallBack(
						this, ChangepasswordAction.ChangePassword.ordinal(),
						this));
				break;

			case 6:
				TS.Show(this, getString(R.string.Change_ck_empty));
				break;

			case 7:
				TS.Show(this, getString(R.string.register_ck_pwd));
				break;

			case 8:
				TS.Show(this, getString(R.string.register_ck_pwd2));
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// An action of -1 is ignored; any other value is the ordinal sent with the request.
		if (-1 != action) {
			ChangepasswordAction[] actions = ChangepasswordAction.values();
			switch (actions[action]) {
			case ChangePassword:
				// 记住的密码换成新密码，登录页不再预填旧密码
				SharedPreferences profile = getSharedPreferences("Profile", MODE_PRIVATE);
				// Only an already non-empty stored value is overwritten, so users who never saved
				// a password get none written.
				if (!"".equals(profile.getString("sp_pwd", ""))) {
					profile.edit().putString("sp_pwd", userEntity.getPassword()).commit();
				}
				TS.Show(this, getString(R.string.user_complete));
				this.finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		finish();
		super.onDestroy();
	}

}
