/*
 * Signs in through the login screen's qq_login, wechat_login and blog_login handlers, with the
 * test backend and WXWebApiServer running. The first sign-in must create a user whose nickname
 * starts with the service's prefix, and the second must give back the same id. The stub.qq.result,
 * stub.wechat.result and stub.weibo.result system properties steer what the sign-in returns, and
 * the @After hook clears them so that each test starts from the default. The WeChat path takes one
 * more step, because the login screen starts WXEntryActivity and that activity opens the main
 * screen.
 */
package com.drarelin.ui.user;

import static com.drarelin.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.ui.MainActivity;
import com.drarelin.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXWebApiServer;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** QQ, WeChat and Weibo sign-in: the first sight makes the user, the next finds the same one; cancel and errors. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		TestBackend.start();
		WXWebApiServer.start();
	}

	@After
	public void defaults() {
		System.clearProperty("stub.qq.result");
		System.clearProperty("stub.wechat.result");
		System.clearProperty("stub.weibo.result");
	}

	/** Signs in through the login screen's button and returns the user that lands on the main screen. */
	private int signIn(Consumer<LoginActivity> button) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowToast.reset();
		button.accept(login);
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		// For WeChat the started intent targets WXEntryActivity, which is built from that intent,
		// and its own next intent is followed. The other services go straight to main, after the
		// success toast.
		if (next.getComponent().getClassName().equals(WXEntryActivity.class.getName())) {
			WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, next).setup().get();
			idleUntil(() -> shadowOf(wx).peekNextStartedActivity() != null);
			next = shadowOf(wx).getNextStartedActivity();
		} else {
			assertEquals(app.getString(R.string.login_successful), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The uid saved in Profile must equal the application's current user, so storage and
		// memory agree on this sign-in.
		int uid = app.getSharedPreferences("Profile", 0).getInt("sp_uid", 0);
		assertEquals(uid, app.getUserInfoEntity().getUserID());
		return uid;
	}

	private void signsInTwiceAsOneNewUser(Consumer<LoginActivity> button, String nickname) {
		int first = signIn(button);
		assertTrue(first > 0);
		assertTrue(app.getUserInfoEntity().getNickName().startsWith(nickname));
		// The second sign-in must find the account by its binding instead of making another user.
		assertEquals(first, signIn(button));
	}

	@Test
	public void qqSignInMakesTheUserOnceAndLandsOnMain() {
		signsInTwiceAsOneNewUser(l -> l.qq_login(null), "QQ用户");
	}

	@Test
	public void weChatSignInMakesTheUserOnceAndLandsOnMain() {
		signsInTwiceAsOneNewUser(l -> l.wechat_login(null), "微信用户");
	}

	@Test
	public void weiboSignInMakesTheUserOnceAndLandsOnMain() {
		signsInTwiceAsOneNewUser(l -> l.blog_login(null), "微博用户");
	}

	@Test
	public void cancelledOrFailedSignInStaysOnLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With cancel or error, the QQ path ends silently: no toast and no new screen.
		for (String result : new String[] { "cancel", "error" }) {
			System.setProperty("stub.qq.result", result);
			ShadowToast.reset();
			login.qq_login(null);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(login).getNextStartedActivity());
		}

		// Each row is the Weibo result and the exact toast text it must give; "invalid" adds a
		// second line after the failure message.
		String[][] weibo = { { "cancel", app.getString(R.string.weibosdk_demo_toast_auth_canceled) },
				{ "error", "Auth exception : Weibo service error (stub.weibo.result=error)" },
				{ "invalid", app.getString(R.string.weibosdk_demo_toast_auth_failed) + "\nObtained the code: 21338" } };
		for (String[] w : weibo) {
			System.setProperty("stub.weibo.result", w[0]);
			login.blog_login(null);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(w[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(login).getNextStartedActivity());
		}

		for (String result : new String[] { "cancel", "denied" }) {
			System.setProperty("stub.wechat.result", result);
			ShadowToast.reset();
			login.wechat_login(null);
			// WXEntryActivity is built from the intent the login screen started; both cancel and
			// denied must end it with the refusal toast and no next screen.
			WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class,
					shadowOf(login).getNextStartedActivity()).setup().get();
			assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
			// Exactly one toast, so the refusal is not shown twice.
			assertEquals(1, ShadowToast.shownToastCount());
			assertTrue(wx.isFinishing());
			assertNull(shadowOf(wx).getNextStartedActivity());
		}
	}
}
