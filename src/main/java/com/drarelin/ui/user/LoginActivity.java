/*
 * Runs the login screen: it validates typed credentials, signs in against the backend, and offers
 * QQ, Weibo and WeChat sign-in. Each request carries a HttpCallBack tagged with a
 * LoginActivityAction ordinal, and onHttpResult maps that number back to the enum to pick the next
 * step. A successful password, QQ or Weibo login replaces userEntity, saves it, then requests the
 * user detail (UserInfo). That detail is stored on the application before MainActivity opens and
 * this screen finishes. Weibo SSO only completes when onActivityResult forwards results to
 * mSsoHandler.
 */
package com.drarelin.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.QQLoginResultEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.ThirdPartLoginController;
import com.drarelin.lib.user.UserController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.MainActivity;
import com.drarelin.util.login.ThirdPartyLoginUtil;
import com.drarelin.utils.AccessTokenKeeper;
import com.drarelin.utils.Constants;
import com.drarelin.utils.ProgressDialogUtil;
import com.drarelin.utils.SPUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends Activity implements HttpCallBack.onHttpResultListener,
		TextView.OnEditorActionListener {

	// -----------------------FIELD-----------------------
	private EditText txtUserName;
	private EditText txtPwd;
	private Button btnLogin;
	private CheckBox ckbSavePwd;
	private UserEntity userEntity = new UserEntity();
	private ThirdPartyLoginUtil thirdPartLogin; // 第三方登录
	private ThirdPartLoginController tpLoginController; // 第三方登录
	private UserInfoEntity userInfoEntity = new UserInfoEntity();

	private UserController userController = new UserController();

	// -----------------------ACTION---------------------
	private enum LoginActivityAction {
		/**
		 * Ordinals are the action codes sent with each HttpCallBack and decoded by
		 * values()[action]; any code other than -1 that is outside 0..3 would throw
		 * ArrayIndexOutOfBoundsException in onHttpResult.
		 */
		LoginUser, UserInfo, QQLogin, XLWeiBo
	}

	/** 微博授权相关 */
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;

	// -----------------------METHOD-----------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		thirdPartLogin = new ThirdPartyLoginUtil(this);
		tpLoginController = new ThirdPartLoginController();

		initViews();
		MyApplication.add(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			getApplicationContext().getResources().getDisplayMetrics();
		}
	}

	private void initViews() {
		txtUserName = (EditText) findViewById(R.id.login_username_edit);
		txtPwd = (EditText) findViewById(R.id.login_password_edit);
		ckbSavePwd = (CheckBox) findViewById(R.id.login_checkbox);
		btnLogin = (Button) findViewById(R.id.login_btn1);

		txtPwd.setOnEditorActionListener(this);

		// Must run after the fields are looked up, since it writes straight into txtUserName and
		// txtPwd.
		FillDataFromSP();

		// 微博授权信息，第一个参数是微博的app key，第二个参数是回调页
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// 使用Sina微博的SSO
		mSsoHandler = new SsoHandler(this, mAuthInfo);
	}

	/**
	 * Reads the "sp_uname" and "sp_pwd" keys of the private "Profile" preferences, the same keys
	 * RegistActivity writes; a missing key leaves the field empty.
	 */
	private void FillDataFromSP() {
		// 先获取SP中保存的登陆信息
		SharedPreferences loginInfo = getSharedPreferences("Profile",
				MODE_PRIVATE);
		txtUserName.setText(loginInfo.getString("sp_uname", ""));
		txtPwd.setText(loginInfo.getString("sp_pwd", ""));

	}

	// Event - Login
	public void login(View v) {
		login();
	}

	/**
	 * login
	 */
	private void login() {
		// The button stays disabled for 2000 ms whatever the outcome, so quick repeated taps or
		// IME Done presses cannot queue several login requests.
		btnLogin.setEnabled(false);
		Handler bhHandler = new Handler();
		bhHandler.postDelayed(new Runnable() {
			public void run() {
				btnLogin.setEnabled(true);
			}
		}, 2000);

		// 1、验证基本信息
		FillEntity();
		// checkLogin works on the values FillEntity just copied; a code other than the three
		// handled below does nothing.
		int result = userEntity.checkLogin();
		switch (result) {
		case Constants.CHECK_CANNOT_EMPTY:
			TS.Show(this, getString(R.string.login_ck_empty));
			break;
		case Constants.CHECK_LENGTH:
			TS.Show(this, getString(R.string.login_ck_pwd));
			break;
		case Constants.CHECK_DONE:
			// 2、执行登陆
			ProgressDialogUtil.show(this,
					getString(R.string.login_dg_logining));
			// The progress dialog opened above is closed at the top of onHttpResult, including
			// when the action is -1.
			userController.LoginActity(userEntity, new HttpCallBack(this,
					LoginActivityAction.LoginUser.ordinal(), this));
			break;
		}
	}

	// Event - Regist
	public void regist(View v) {

		MoveNext(RegistActivity.class);
	}

	// Event - Forget
	public void forget(View v) {
		Intent intent = new Intent(this, ForgetActivity.class);
		// Request code 993 is matched in onActivityResult, which clears both fields when
		// ForgetActivity returns RESULT_OK.
		startActivityForResult(intent, 993);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Sets the application's WeChat type to 1, registers the app id and sends a SendAuth request
	 * with the snsapi_userinfo scope; nothing in this class receives its reply.
	 */
	public void wechat_login(View v) {
		((MyApplication)getApplication()).setWxType(1);

		final IWXAPI iwxapi = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", true);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		iwxapi.sendReq(req);
	}

	/**
	 * 调用SDK这个方法登录， <br>
	 * 如果用户手机上安装了微博客户端,则使用SSO登陆；<br>
	 * 否则，使用网页类型（WebViewClient）的方式登陆；
	 **/
	public void blog_login(View v) {
		// The result reaches AuthListener through mSsoHandler.authorizeCallBack, which
		// onActivityResult calls for every request code except a successful 993.
		mSsoHandler.authorize(new AuthListener());
	}

	// 点击QQ登录按钮的回调
	public void qq_login(View v) {
		thirdPartLogin.QQLogin(new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object arg0) {
				// A null parse result is dropped without any message, as are onCancel and onError,
				// so a failed QQ login leaves the screen unchanged.
				QQLoginResultEntity qqLoginEntity = new QQLoginResultEntity()
						.getEntity(arg0.toString());
				if (qqLoginEntity != null) {
					// Sends the QQ openid, an empty third argument, the access token and the push
					// registration ID; the reply comes back as the QQLogin action.
					tpLoginController.ThirdPartLoginInfo(ThirdPartLoginController.ThirdPartKey.QQ,
							qqLoginEntity.getOpenid(), "",
							qqLoginEntity.getAccess_token(),
							JPushInterface.getRegistrationID(LoginActivity.this),
							new HttpCallBack(LoginActivity.this,
									LoginActivityAction.QQLogin.ordinal(),
									LoginActivity.this));
				}
			}

			@Override
			public void onError(UiError arg0) {
			}
		});
	}

	// 微博授权回调
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid session is saved and sent to the backend as an XLWeiBo login, using the
			// Weibo uid and token; otherwise a failure toast is shown.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(LoginActivity.this,
						mAccessToken);
				Toast.makeText(LoginActivity.this,
						R.string.weibosdk_demo_toast_auth_success,
						Toast.LENGTH_SHORT).show();

				String jpushID = JPushInterface.getRegistrationID(LoginActivity.this);

				tpLoginController.ThirdPartLoginInfo(
						ThirdPartLoginController.ThirdPartKey.XLWeiBo,
						mAccessToken.getUid(),
						"",
						mAccessToken.getToken(),
						jpushID,
						new HttpCallBack(LoginActivity.this,
								LoginActivityAction.XLWeiBo.ordinal(),
								LoginActivity.this));
			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				// The returned code is appended only when present, so the toast reads either the
				// bare failure text or that text plus the code.
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Overwrites username, password and MMID on whatever userEntity currently is; after a login
	 * reply it puts the typed values, or on the QQ path whatever the fields hold, onto the
	 * server's user.
	 */
	private void FillEntity() {
		userEntity.setUserName(txtUserName.getText().toString().trim());
		userEntity.setPassword(txtPwd.getText().toString().trim());

		userEntity.setMMID(JPushInterface.getRegistrationID(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 点2次退出
			Exit2Click();
			break;
		}
		// Returns false for every key, Back included; leaving the screen is decided in Exit2Click.
		return false;
	}

	/************************ Method - - - OTHER *****************************/

	private Boolean isExit = false;

	/**
	 * Two Back presses within 3 seconds close the screen: a press at 0 s shows the hint and sets
	 * isExit, and a press at 2 s finishes. A second press at 4 s comes after the timer reset
	 * isExit, so it only shows the hint again.
	 */
	private void Exit2Click() {
		if (!isExit) {
			isExit = true;
			TS.Show(this, getString(R.string.login_exit));
			Timer tExit = new Timer();
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			};
			tExit.schedule(timerTask, 3000); // 如果3秒钟内没有按下返回键，将取消退出
		} else {
			finish();
		}

	}

	// *************************GO-SELECT********************************
	private void MoveNext(Class<?> ActivityCommand) {
		MoveNextWithoutFinish(ActivityCommand);
		finish();
	}

	private void MoveNextWithoutFinish(Class<?> ActivityCommand) {
		Intent intent = new Intent(this, ActivityCommand);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// -------Save Login Status

	private void saveUserState() {
		// The checkbox state is passed to SPUtil together with the user, so saving follows the
		// user's choice.
		if (userEntity != null) {
			new SPUtil(this).SaveState(userEntity, ckbSavePwd.isChecked());
		}
	}

	// ------------------------Http-Result--------------------------------------
	@Override
	public void onHttpResult(int action, HttpResultEntity resultEntity) {
		ProgressDialogUtil.dismiss();

		// -1 marks a result with nothing to decode; it stops after the dialog is dismissed.
		if (-1 == action) {
			return;
		}

		LoginActivityAction lAction = LoginActivityAction.values()[action];
		switch (lAction) {
		case LoginUser: {
			// 登陆本地用户
			UserEntity user = new UserEntity().getUserByGson(resultEntity.getContent());
			if (user != null) {
				// Order matters: the server user replaces userEntity, FillEntity adds the typed
				// credentials and push ID, the result is saved, and only then is the detail
				// requested with that entity.
				userEntity = user;
				FillEntity();
				saveUserState();
				userController.UserInfoDetail(userEntity, new HttpCallBack(
						this, LoginActivityAction.UserInfo.ordinal(), this));
			}
			break;
		}
		case QQLogin:
			// 设置个人资料 UID,MMID,NName等
			UserEntity qqUser = new UserEntity()
					.getUserByGson(resultEntity.getContent());
			if (qqUser != null) {
				userEntity = qqUser;
				FillEntity();
				saveUserState();
				userController.UserInfoDetail(userEntity, new HttpCallBack(
						this, LoginActivityAction.UserInfo.ordinal(), this));
			}
			break;
		case UserInfo: {
			userInfoEntity = new UserInfoEntity()
					.getUserByGson(resultEntity.getContent());
			// The detail reply is given the token taken from the login result held in userEntity.
			userInfoEntity.setToken(userEntity.getToken());

			((MyApplication) getApplication())
					.setUserInfoEntity(userInfoEntity);

			// MoveNext finishes this activity before the success toast is shown.
			MoveNext(MainActivity.class);
			TS.Show(this, getString(R.string.login_successful));
			break;
		}
		case XLWeiBo: {
			// 加载完毕，再加载个人信息
			UserEntity weiboUser = new UserEntity().getUserByGson(resultEntity.getContent());
			if (weiboUser != null) {
				userEntity = weiboUser;
				// Unlike the other branches there is no FillEntity call, so the server's Weibo
				// user is saved as returned, and the save flag is false unless a login activity is
				// registered with MyApplication.
				boolean savePwsStatus = false;
				if (MyApplication.getLoginActivity() != null) {
					savePwsStatus = ((LoginActivity) MyApplication
							.getLoginActivity()).getSavePwdState();

					Log.e("wx_auto_login_log",
							savePwsStatus + "");

				}
				new SPUtil(LoginActivity.this).SaveState(userEntity, savePwsStatus);
				
				userController.UserInfoDetail(userEntity, new HttpCallBack(
						this, LoginActivityAction.UserInfo.ordinal(), this));
			}
			break;
		}
		default: {
		}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			login();
			return true;
		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		// Only a successful return from the forget-password screen clears the fields; every other
		// result goes to the Weibo SSO handler.
		if (requestCode == 993 && resultCode == Activity.RESULT_OK) {
			// 重置登录界面的用户名和密码为空
			txtPwd.setText("");
			txtUserName.setText("");
		} else if (mSsoHandler != null) {
			/**
			 * SSO 授权回调
			 * 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
			 */
			mSsoHandler.authorizeCallBack(requestCode, resultCode, i);
		}

	}

	@Override
	protected void onDestroy() {
		System.gc();
		// Undoes the MyApplication.add call made in onCreate.
		MyApplication.remove(this);
		finish();
		super.onDestroy();
	}

	/**
	 * Read through MyApplication.getLoginActivity by the XLWeiBo branch of onHttpResult.
	 */
	public boolean getSavePwdState() {
        return ckbSavePwd.isChecked();
    }
	
	/**
	 * Analytics resume here is paired with the pause call in onPause.
	 */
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
