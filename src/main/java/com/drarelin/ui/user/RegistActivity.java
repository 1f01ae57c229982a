/*
 * Runs the registration screen: a mobile-number username can request an SMS verification code,
 * after which the form is validated and sent. send checks the username pattern, asks for a code
 * and starts a 60-second countdown on the send button driven by handler, and the shared count
 * field is also read by EditListener. regist copies the fields into userEntity, checks them, and
 * sends the registration tagged with a RegistActivityAction ordinal. A successful reply is written
 * to the "Profile" preferences, then the user detail is fetched, stored on the application, and
 * MainActivity opens.
 */
package com.drarelin.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.drarelin.ui.MainActivity;
import com.drarelin.util.StringUtil;
import com.drarelin.utils.Constants;

import java.util.regex.Pattern;

public class RegistActivity extends Activity implements HttpCallBack.onHttpResultListener {

	// -----------------------FIELD-----------------------
	private EditText txtUserName;
	private EditText txtPwd;
	private EditText txtPwd2;
	private EditText txtCode;
	private Button btnRegist;
	private Button btnSend;
	private UserEntity userEntity = new UserEntity();

	private UserInfoEntity userInfoEntity = new UserInfoEntity();
	// -----------------------ACTION-----------------------
	private enum RegistActivityAction {
		/**
		 * Ordinals are the action codes sent with each HttpCallBack and mapped back by
		 * values()[action] in onHttpResult.
		 */
		RegistUser, RegistUserCode, UserInfo
	}

	private UserController controller = new UserController();

	// -----------------------METHOD-----------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initViews();
	}

	private void initViews() {
		txtUserName = (EditText) findViewById(R.id.regist_username_edit);
		txtCode = (EditText) findViewById(R.id.regist_code_edit);
		txtPwd = (EditText) findViewById(R.id.regist_password_edit);
		txtPwd2 = (EditText) findViewById(R.id.regist_password2_edit);
		btnRegist = (Button) findViewById(R.id.regist_regist_btn);

		btnSend = (Button) findViewById(R.id.regist_send_btn);

		btnSend.setBackgroundResource(R.drawable.code_backgroup_1);
		txtUserName.addTextChangedListener(new EditListener());
	}

	// Event - Regist
	public void regist(View v) {
		// Disabled for 2000 ms to block repeated taps while a registration may be in flight.
		btnRegist.setEnabled(false);
		Handler bhHandler = new Handler();
		bhHandler.postDelayed(new Runnable() {
			public void run() {
				btnRegist.setEnabled(true);
			}
		}, 2000);

		fillRegisterData();
		// Codes other than the five handled below do nothing.
		int result = userEntity.checkRegister();
		switch (result) {
		case Constants.CHECK_CANNOT_EMPTY:
			TS.Show(this, getString(R.string.register_ck_empty));
			break;
		case Constants.CHECK_LENGTH:
			TS.Show(this, getString(R.string.register_ck_pwd));
			break;
		case Constants.CHECK_SAME_INPUT:
			TS.Show(this, getString(R.string.register_ck_pwd2));
			break;
		case Constants.CHECK_VCODE:
			TS.Show(this, getString(R.string.register_ck_vcode));
			break;
		case Constants.CHECK_DONE:
			controller.RegistActivity(userEntity,
					new HttpCallBack(this, RegistActivityAction.RegistUser.ordinal(), this));
			break;
		}
	}

	// Event - code
	public void send(View v) {
		// 收取验证码之前判别是否为电话号码登陆
		String str_userName = txtUserName.getText().toString().trim();

		// The pattern must match the whole trimmed string: 11 digits beginning with 1 and then 3,
		// 5, 7 or 8, e.g. "13012345678". An email-shaped name gets a "not needed" toast, and
		// anything else an invalid-username toast.
		if(StringUtil.isSet(str_userName) && (Pattern.matches("^1[3578]\\d{9}", str_userName)) ){
			// Stays unclickable until the countdown's final zero message restores it.
			btnSend.setClickable(false);
			fillRegisterData();

			controller.RegistCode(userEntity, true,
					new HttpCallBack(this, RegistActivityAction.RegistUserCode.ordinal(), this));
			// Starts the countdown; any non-zero message takes the counting branch.
			handler.sendEmptyMessage(60);
		}else if((StringUtil.isSet(str_userName)) && (Pattern.matches("\\w+([.-]\\w+)*@\\w+([.-]\\w+)*\\.[a-z]+(\\.[a-z]+)?", str_userName))){
			// 邮箱
			TS.Show(this, getString(R.string.register_doesnot_need));
		} else {
			TS.Show(this, getString(R.string.register_ck_username));
		}
	}

	private void fillRegisterData() {
		userEntity.setUserName(txtUserName.getText().toString().trim());
		userEntity.setPassword(txtPwd.getText().toString().trim());
		userEntity.setPassword2(txtPwd2.getText().toString().trim());
		userEntity.setVerifyCode(txtCode.getText().toString().trim());

		userEntity.setMMID(JPushInterface.getRegistrationID(this));
	}

	/**
	 * Back opens a new LoginActivity with a right-slide animation and finishes this screen; the
	 * method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回登录界面
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// 关闭窗体动画显示
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
			break;
		}
		return false;
	}

	// -----------------------HttpPost Result-----------------------
	@Override
	public void onHttpResult(int action, HttpResultEntity resultEntity) {
		// A -1 action is ignored; no progress dialog is shown on this screen.
		if (-1 != action) {
			RegistActivityAction ractAction = RegistActivityAction.values()[action];

			switch (ractAction) {
				case RegistUser:
					// On success the server user replaces userEntity, fillRegisterData adds the
					// typed fields and push ID back, the state is saved, and the detail is
					// requested.
					UserEntity user = new UserEntity().getUserByGson(resultEntity.getContent());
					if (user != null) {
						userEntity = user;
						fillRegisterData();
						saveUserState();
						controller.UserInfoDetail(userEntity,
								new HttpCallBack(this, RegistActivityAction.UserInfo.ordinal(), this));
					}
					break;

				case RegistUserCode:
					// The backend's reply text for the code request is shown as-is.
					TS.Show(this, resultEntity.getContent());
					break;

				case UserInfo:
					userInfoEntity = new UserInfoEntity()
							.getUserByGson(resultEntity.getContent());
					// The detail reply is given the token from the registration result.
					userInfoEntity.setToken(userEntity.getToken());

					((MyApplication) getApplication())
							.setUserInfoEntity(userInfoEntity);

					TS.Show(this, getString(R.string.register_success));
					MoveNext(MainActivity.class);
					break;

			}

		}
	}

	// -----------------------METHOD--------------------------------
	private int count = 60;

	/**
	 * Counts down from the count field, not msg.what, which is only tested for zero. Trace:
	 * message 60 shows 60 and leaves count 59, and 1 s later the next message shows 59. Message 1
	 * shows 1 and leaves count 0, so the next message is 0. That zero message restores the button
	 * and resets count to 60 about 60 s after the start.
	 */
	private Handler handler = new Handler() {
		// 定义处理消息的方法
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				btnSend.setBackgroundResource(R.drawable.code_backgroup_1);
				btnSend.setClickable(true);
				btnSend.setText(getString(R.string.register_verifycode));
				btnSend.setTextSize(14);
				count = 60;
			} else {
				// 倒数计时，显示剩余秒数
				int ncount = count--;
				btnSend.setText("" + ncount);
				btnSend.setTextSize(18);

				btnSend.setBackgroundResource(R.drawable.code_backgroup_2);

				// 并让handler发送空的消息在延时1s
				handler.sendEmptyMessageDelayed(count, 1000);
			}
		};
	};

	private class EditListener implements TextWatcher {
		public void afterTextChanged(Editable s) {
			String username = txtUserName.getText().toString();

			if (StringUtil.isSet(username) && Pattern.matches("^1[3578]\\d{9}", username)) {
				// count is 60 only when no countdown is running, so editing the username
				// mid-countdown cannot re-enable the button.
				if (RegistActivity.this.count == 60) {
					btnSend.setBackgroundResource(R.drawable.code_backgroup_1);
					btnSend.setClickable(true);
					txtCode.setEnabled(true);
				}
			} else {
				// Any non-matching username disables both the send button and the code field.
				btnSend.setBackgroundResource(R.drawable.code_backgroup_2);
				btnSend.setClickable(false);
				txtCode.setEnabled(false);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * Finishes this screen before starting the target, with no transition animation.
	 */
	private void MoveNext(Class<?> ActivityCommand) {
		finish();
		Intent intent = new Intent(this, ActivityCommand);
		startActivity(intent);
	}

	// 用户数据保存到SP
	private void saveUserState() {
		// Writes the keys LoginActivity reads back into its fields; there is no save-password
		// checkbox here, so all five values are written each time, and commit writes them
		// synchronously.
		SharedPreferences sharedPreferences = getSharedPreferences("Profile",
				MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit(); // 获取编辑器
		editor.putString("sp_uname", userEntity.getUserName());
		editor.putInt("sp_uid", userEntity.getUserId());

		editor.putString("sp_pwd", userEntity.getPassword());
		editor.putString("sp_nname", userEntity.getNickName());
		editor.putString("sp_token", userEntity.getToken());
		editor.commit();
	}

	/*****************************************************************************/

	@Override
	protected void onDestroy() {
		System.gc();

		finish();
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟继续统计任务
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟暂停统计任务
		MobclickAgent.onPause(this);
	}

}
