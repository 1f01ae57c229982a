/*
 * Resets a forgotten password, either by phone with an SMS verification code or by email. send()
 * checks the phone number, requests a code and starts a 60-second countdown on the send button,
 * which the Handler drives with one message per second. forget() copies every field into a
 * UserEntity. If a phone number is entered, it validates through checkForget before submitting;
 * otherwise it submits only when the email matches the pattern. onHttpResult maps the action id
 * back to ForgetActivityAction to show the code reply or to finish with RESULT_OK.
 */
package com.drarelin.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.lib.user.UserController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.HttpCallBack.onHttpResultListener;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.util.StringUtil;
import com.drarelin.utils.Constants;

import java.util.regex.Pattern;

/**
 * 忘记密码
 *
 */
public class ForgetActivity extends BaseActivity implements onHttpResultListener {

	private EditText txtCellphone;
	private EditText txtVCode;
	private EditText txtPwd;
	private EditText txtPwd2;
	private EditText txtEmail;
	private UserController userController;
	private UserEntity userEntity;
	private Button btnSubmit;
	private Button btnSend;
	/**
	 * Seconds left before the code can be requested again; the Handler counts it down and resets
	 * it to 60.
	 */
	private int count = 60;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A message with what 0 ends the countdown and makes the button usable again. Any
			// other value shows the current count and schedules the next tick.
			if (msg.what == 0x00) {
				// 发送
				btnSend.setBackgroundResource(R.drawable.code_btn_bg);
				btnSend.setClickable(true);
				btnSend.setText(getString(R.string.register_verifycode));
				btnSend.setTextSize(14);
				count = 60;
			} else {
				// Displays count and then decrements it, and the next message's what is the new
				// count. Starting from 60, the button shows 60, 59, ... down to 1; the message
				// after 1 carries 0 and resets the button one second later.
				btnSend.setText(String.valueOf(count--));
				btnSend.setTextSize(18);
				btnSend.setBackgroundColor(Color.GRAY);
				handler.sendEmptyMessageDelayed(count, 1000);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		// ActionBar
		setActionBarTitle(getString(R.string.activity_back_title));
		initViews();
	}

	private void initViews() {
		txtCellphone = (EditText) findViewById(R.id.forget_cellphone);
		txtVCode = (EditText) findViewById(R.id.forget_vcode);
		txtPwd = (EditText) findViewById(R.id.forget_pwd);
		txtPwd2 = (EditText) findViewById(R.id.forget_pwd2);
		txtEmail = (EditText) findViewById(R.id.forget_email);
		btnSend = (Button) findViewById(R.id.forget_send);
		btnSubmit = (Button) findViewById(R.id.submit);
		userEntity = new UserEntity();
		userController = new UserController();
	}

	/**
	 * 绑定注册实体
	 */
	private void fillRegisterData() {
		userEntity.setUserName(txtCellphone.getText().toString().trim());
		userEntity.setCellPhone(txtCellphone.getText().toString().trim());
		userEntity.setPassword(txtPwd.getText().toString().trim());
		userEntity.setPassword2(txtPwd2.getText().toString().trim());
		userEntity.setVerifyCode(txtVCode.getText().toString().trim());
		userEntity.setEmail(txtEmail.getText().toString().trim());
	}

	public void send(View v) {
		String phone = txtCellphone.getText().toString().trim();
		// Only 11-digit numbers starting with 1 and then 3, 5, 7 or 8 pass: "13812345678" passes,
		// while "14812345678" or a 10-digit number shows the phone error toast.
		if (StringUtil.isSet(phone)
				&& Pattern.matches("^1[3578]\\d{9}", phone)) {
			// Made unclickable before the request so the code cannot be requested twice; the
			// Handler makes it clickable again when the countdown reaches 0.
			btnSend.setClickable(false);
			fillRegisterData();
			userController.RegistCode(userEntity, false, new HttpCallBack(this, ForgetActivityAction.ForgetUserCode.ordinal(), this));
			handler.sendEmptyMessage(60);
		}
		else {
			TS.Show(this, getString(R.string.forget_ms_cellphone));
			return;
		}
	}

	/**
	 * 提交忘记密码信息
	 */
	public void forget(View v) {
		fillRegisterData();
		// Blocks repeat submits for 2 seconds, whatever the outcome of the validation below.
		btnSubmit.setEnabled(false);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				btnSubmit.setEnabled(true);
			}
		}, 2000);
		// An entered phone number selects the SMS path; the email field is only used when the
		// phone field is empty.
		if (StringUtil.isSet(txtCellphone.getText().toString().trim())) {
			int VerificationResult = userEntity.checkForget();
			switch (VerificationResult) {
			// Each check code from checkForget shows its own message, and only CHECK_DONE sends
			// the request.
			case Constants.CHECK_CANNOT_EMPTY:
				TS.Show(this, getString(R.string.forget_checking));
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
			case Constants.CHECK_DONE: {
				userController.ForgetActity(userEntity,
						new HttpCallBack(this, ForgetActivityAction.ForgetUser.ordinal(),
								this));
			}
				break;
			}
		} else if (checkEmail(txtEmail.getText().toString())) {
			// Email path: the request is sent once the email format check passes, with no password
			// or code validation.
			userController.ForgetActity(userEntity,
					new HttpCallBack(this, ForgetActivityAction.ForgetUser.ordinal(), this));
			userEntity.setEmail(txtEmail.getText().toString().trim());
		}
	}

	/**
	 * 检查email格式
	 */
	public static boolean checkEmail(String strEmail) {
		String strPattern = "\\w+([.-]\\w+)*@\\w+([.-]\\w+)*\\.[a-z]+(\\.[a-z]+)?";
		return Pattern.matches(strPattern, strEmail);
	}

	/**
	 * 下一个界面
	 */
	private void MoveNext(Class<?> cls) {
		// RESULT_OK lets the calling screen know the reset succeeded before this one closes.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		finish();
		super.onDestroy();
	}

	/**
	 * 忘记密码提交反馈
	 */
	@Override
	public void onHttpResult(int action, HttpResultEntity resut) {
		// Any action other than -1 is read as a ForgetActivityAction ordinal, the same ordinals
		// passed to HttpCallBack in send() and forget().
		if (-1 != action) {
			ForgetActivityAction httpAction = ForgetActivityAction.values()[action];
			switch (httpAction) {
			case ForgetUser:
				TS.Show(this, getString(R.string.forget_success));
				MoveNext(LoginActivity.class);
				break;
			case ForgetUserCode:		//忘记密码的动态验证码
				TS.Show(this, resut.getContent());
				break;
			}
		}
	}
	
	private enum ForgetActivityAction {
		ForgetUser,
		ForgetUserCode
	}

}
