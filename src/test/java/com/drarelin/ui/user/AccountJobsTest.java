/*
 * Drives the account screens against the test backend. LoginActivity, RegistActivity and
 * ForgetActivity are built with Robolectric, fields are filled by id and buttons are clicked.
 * Outcomes are read from the latest toast, the next started intent and the "Profile" preferences.
 * Success is cross-checked by logging in straight through UserController, so a screen that reports
 * success must also have changed the server. Phone numbers and mail addresses are made from
 * System.nanoTime, so each test registers accounts distinct from earlier ones.
 */
package com.drarelin.ui.user;

import static com.drarelin.TestBackend.call;
import static com.drarelin.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.UserController;
import com.drarelin.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Register (phone and code, or e-mail), log in with the saved password, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		TestBackend.start();
	}

	static String phone() {
		// Gives "138" plus the last eight digits of nanoTime, zero-padded: 123456789012 %
		// 100000000 = 56789012 gives 13856789012, eleven digits that match the backend's 1[3578]
		// plus nine digits phone pattern.
		return "138" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static Intent started(Activity a) {
		// Consumes the intent, so a later call gives the following one or null; the tests use null
		// to show that no screen was opened.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the view and waits for the toast it leads to. */
	static String tap(Activity a, int id) {
		// Cleared first so that a toast from an earlier tap cannot satisfy the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view and gives any reply 2 s to come: the toast it led to, or null. */
	static String tapQuietly(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Unlike tap, getting no toast is an expected outcome here, so the loop is bounded. It
		// runs the main looper until a toast shows or two seconds of wall time pass, yielding so
		// that background replies can post.
		long end = System.currentTimeMillis() + 2000;
		while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(int id) {
		return app.getString(id);
	}

	private boolean logsIn(String name, String pwd) {
		UserEntity u = new UserEntity();
		u.setUserName(name);
		u.setPassword(pwd);
		// Bypasses the screens: it reports whether the controller's login reply for this name and
		// password is ok.
		return call(cb -> new UserController().LoginActity(u, cb)).ok();
	}

	@Test
	public void registerByPhoneWithItsCodeOrByMailLandsOnMain() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.regist(null);
		Intent toRegist = started(login);
		assertEquals(RegistActivity.class.getName(), toRegist.getComponent().getClassName());

		String phone = phone();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();
		type(regist, R.id.regist_username_edit, phone);
		assertEquals("验证码已发送", tap(regist, R.id.regist_send_btn));
		// Right after the send toast, the button shows the countdown's start value instead of its
		// label.
		assertEquals("60", ((Button) regist.findViewById(R.id.regist_send_btn)).getText().toString());
		// The backend keeps the code it issued for this phone, and the test reads it back from
		// there.
		type(regist, R.id.regist_code_edit, BackendServer.verifyCode(phone));
		type(regist, R.id.regist_password_edit, "secret1");
		type(regist, R.id.regist_password2_edit, "secret1");
		assertEquals(text(R.string.register_success), tap(regist, R.id.regist_regist_btn));
		assertEquals(MainActivity.class.getName(), started(regist).getComponent().getClassName());
		// The new id must be saved in the preferences and also set on the application's current
		// user; 0 is the default when nothing was saved.
		int uid = app.getSharedPreferences("Profile", 0).getInt("sp_uid", 0);
		assertTrue(uid > 0);
		assertEquals(uid, app.getUserInfoEntity().getUserID());
		assertTrue(logsIn(phone, "secret1"));

		// The mail path types no code: the backend checks codes only for phone names.
		String mail = "reg" + System.nanoTime() + "@test.com";
		regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.regist_username_edit, mail);
		type(regist, R.id.regist_password_edit, "secret2");
		type(regist, R.id.regist_password2_edit, "secret2");
		assertEquals(text(R.string.register_success), tap(regist, R.id.regist_regist_btn));
		assertEquals(MainActivity.class.getName(), started(regist).getComponent().getClassName());
		// A second registration must make a new user, not reuse the phone account's id.
		assertNotEquals(uid, app.getUserInfoEntity().getUserID());
		assertTrue(logsIn(mail, "secret2"));
	}

	@Test
	public void loginLandsOnMainAndTheSavedPasswordFillsTheNextStart() {
		UserInfoEntity user = TestBackend.newUser();
		String name = user.getNickName() + "@test.com";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username_edit, name);
		type(login, R.id.login_password_edit, "secret1");
		((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
		assertEquals(text(R.string.login_successful), tap(login, R.id.login_btn1));
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals(user.getUserID(), app.getUserInfoEntity().getUserID());
		assertEquals(user.getNickName(), app.getUserInfoEntity().getNickName());

		// A fresh activity has only stored state to go on, so the filled fields show that the name
		// and password outlived the first screen.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(name, ((EditText) next.findViewById(R.id.login_username_edit)).getText().toString());
		assertEquals("secret1", ((EditText) next.findViewById(R.id.login_password_edit)).getText().toString());
	}

	@Test
	public void forgottenPasswordIsResetByPhoneAndCodeOrByMail() {
		String phone = phone();
		UserEntity reg = new UserEntity();
		reg.setUserName(phone);
		// Registers the phone account through the controller, without the screens. The code
		// request's reply is not checked, but it must have issued a code for verifyCode to return
		// one.
		call(cb -> new UserController().RegistCode(reg, true, cb));
		reg.setPassword("secret1");
		reg.setVerifyCode(BackendServer.verifyCode(phone));
		assertTrue(call(cb -> new UserController().RegistActivity(reg, cb)).ok());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username_edit, phone);
		login.forget(null);
		// ForgetActivity is started for a result, so its intent comes from the for-result record
		// and is reused below when the result is delivered.
		Intent toForget = shadowOf(login).getNextStartedActivityForResult().intent;
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, toForget).setup().get();
		type(forget, R.id.forget_cellphone, phone);
		assertEquals("验证码已发送", tap(forget, R.id.forget_send));
		type(forget, R.id.forget_vcode, BackendServer.verifyCode(phone));
		type(forget, R.id.forget_pwd, "secret9");
		type(forget, R.id.forget_pwd2, "secret9");
		assertEquals(text(R.string.forget_success), tap(forget, R.id.submit));
		assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
		assertTrue(forget.isFinishing());
		// The result is handed back by hand; on RESULT_OK the login screen must empty its name
		// field.
		shadowOf(login).receiveResult(toForget, Activity.RESULT_OK, null);
		assertEquals("", ((EditText) login.findViewById(R.id.login_username_edit)).getText().toString());
		assertTrue(logsIn(phone, "secret9"));
		// The old password must now fail, so the reset replaced the stored password.
		assertFalse(logsIn(phone, "secret1"));

		// 不填手机号时走邮箱：格式不对的不发出去，对的发出去
		String mail = TestBackend.newUser().getNickName() + "@test.com";
		forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(forget, R.id.forget_email, "not-a-mail");
		// A malformed address is refused without a toast, so tapQuietly is used and null is
		// expected.
		assertNull(tapQuietly(forget, R.id.submit));
		type(forget, R.id.forget_email, mail);
		// The backend answers a reset without a code with success and leaves the password as it
		// is.
		assertEquals(text(R.string.forget_success), tap(forget, R.id.submit));
		assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
	}

	@Test
	public void formsRefuseBadInputWithTheirOwnMessages() {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// With every field empty, asking for a code complains about the user name first.
		assertEquals(text(R.string.register_ck_username), tap(regist, R.id.regist_send_btn));
		// 不是手机号时，验证码按钮和输入框都不可用
		type(regist, R.id.regist_username_edit, "someone@test.com");
		assertFalse(regist.findViewById(R.id.regist_send_btn).isClickable());
		assertFalse(regist.findViewById(R.id.regist_code_edit).isEnabled());
		String phone = phone();
		// Each row is name, password, repeat, code and the expected toast, and each breaks one
		// rule: empty name, short password, mismatched repeat, missing code. The last row is a
		// code the backend rejects, because no code was ever sent for this number.
		String[][] register = { { "", "secret1", "secret1", "", text(R.string.register_ck_empty) },
				{ phone, "short", "short", "", text(R.string.register_ck_pwd) },
				{ phone, "secret1", "secret2", "", text(R.string.register_ck_pwd2) },
				{ phone, "secret1", "secret1", "", text(R.string.register_ck_vcode) },
				{ phone, "secret1", "secret1", "000000", "验证码错误" } };
		for (String[] c : register) {
			type(regist, R.id.regist_username_edit, c[0]);
			type(regist, R.id.regist_password_edit, c[1]);
			type(regist, R.id.regist_password2_edit, c[2]);
			type(regist, R.id.regist_code_edit, c[3]);
			assertEquals(c[4], tap(regist, R.id.regist_regist_btn));
		}
		// None of the refusals may open another screen.
		assertNull(started(regist));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String[][] logins = { { "", "secret1", text(R.string.login_ck_empty) },
				{ phone, "short", text(R.string.login_ck_pwd) }, { phone, "secret1", "用户名或密码错误" } };
		for (String[] c : logins) {
			type(login, R.id.login_username_edit, c[0]);
			type(login, R.id.login_password_edit, c[1]);
			assertEquals(c[2], tap(login, R.id.login_btn1));
		}
		assertNull(started(login));

		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(forget, R.id.forget_cellphone, "12345");
		// Five digits are not a phone number, so the code request is refused with the form's own
		// message.
		assertEquals(text(R.string.forget_ms_cellphone), tap(forget, R.id.forget_send));
		type(forget, R.id.forget_cellphone, phone);
		// Each row is code, password, repeat and the expected toast; the phone field stays valid
		// throughout.
		String[][] resets = { { "", "secret1", "secret1", text(R.string.register_ck_vcode) },
				{ "123456", "", "", text(R.string.forget_checking) },
				{ "123456", "short", "short", text(R.string.register_ck_pwd) },
				{ "123456", "secret1", "secret2", text(R.string.register_ck_pwd2) } };
		for (String[] c : resets) {
			type(forget, R.id.forget_vcode, c[0]);
			type(forget, R.id.forget_pwd, c[1]);
			type(forget, R.id.forget_pwd2, c[2]);
			assertEquals(c[3], tap(forget, R.id.submit));
		}
		// Every refusal must leave the reset screen open.
		assertFalse(forget.isFinishing());
	}
}
