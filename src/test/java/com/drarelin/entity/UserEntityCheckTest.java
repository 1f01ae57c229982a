/*
 * Checks the codes returned by UserEntity.checkRegister and checkLogin, and that app resources
 * resolve under Robolectric. checkRegister gives 1 for an empty name, 2 for a five-character
 * password, 3 for mismatched passwords, 4 for a phone number with an empty code and 9 when every
 * check passes. checkLogin gives 1, 2 or 9 the same way.
 */
package com.drarelin.entity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The input checks of registering and logging in (jobs 2 and 3), and the resource pipeline. */
@RunWith(RobolectricTestRunner.class)
public class UserEntityCheckTest {

	private static UserEntity user(String name, String pwd, String pwd2, String code) {
		UserEntity e = new UserEntity();
		e.setUserName(name);
		e.setPassword(pwd);
		e.setPassword2(pwd2);
		e.setVerifyCode(code);
		return e;
	}

	@Test
	public void registerChecksEachRuleInOrder() {
		assertEquals(1, user("", "secret1", "secret1", null).checkRegister());
		assertEquals(2, user("a@b.com", "12345", "12345", null).checkRegister());
		assertEquals(3, user("a@b.com", "secret1", "secret2", null).checkRegister());
		// A phone number needs the SMS code; an e-mail does not.
		assertEquals(4, user("13912345678", "secret1", "secret1", "").checkRegister());
		assertEquals(9, user("13912345678", "secret1", "secret1", "123456").checkRegister());
		assertEquals(9, user("a@b.com", "secret1", "secret1", null).checkRegister());
	}

	@Test
	public void loginChecksEmptyAndShortPassword() {
		assertEquals(1, user("a@b.com", null, null, null).checkLogin());
		assertEquals(2, user("a@b.com", "12345", null, null).checkLogin());
		// A password of exactly six characters passes.
		assertEquals(9, user("a@b.com", "123456", null, null).checkLogin());
	}

	@Test
	public void resourcesLoadThroughTheCommittedR() {
		// A plain Activity is enough to resolve the app's string and inflate its action bar
		// layout.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("密码不能少于6位", activity.getString(R.string.login_ck_pwd));
		View bar = LayoutInflater.from(activity).inflate(R.layout.actionbar, null);
		assertEquals(ImageButton.class, bar.findViewById(R.id.btn_actionbar_back).getClass());
		assertEquals(TextView.class, bar.findViewById(R.id.tv_actionbarTitle).getClass());
	}
}
