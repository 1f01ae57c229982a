/*
 * Drives the Binding screen for a brand-new signed-in user: a bound row unbinds when tapped, the
 * QQ row binds when tapped, and the phone and mail rows bind through a dialog that checks the
 * typed value first. open sets a unique stub QQ openid, signs in and waits for the first load.
 * toggle waits for a row's label to flip, and typeInDialog fills and confirms the latest dialog.
 * boundTypes asks the backend which binding types the user holds, so each change on screen is also
 * checked on the server.
 */
package com.drarelin.ui.setting;

import static com.drarelin.TestBackend.call;
import static com.drarelin.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.BindingEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.BindingController;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind and unbind QQ, phone and mail on the Binding screen; the dialog checks what is typed. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private Binding screen;
	private UserInfoEntity user;

	@After
	public void defaultQQAccount() {
		// Clears the property open sets, so later tests fall back to the default stub account.
		System.clearProperty("stub.qq.openid");
	}

	private void open() {
		// 这里绑定的 QQ 号不是别的测试登录过的那个
		System.setProperty("stub.qq.openid", "bindqq" + System.nanoTime());
		user = TestBackend.newUser();
		app.setUserInfoEntity(user);
		screen = Robolectric.buildActivity(Binding.class).setup().get();
		// The new user's mail starts out bound, so its row reading "unbind" marks the first load
		// as done.
		idleUntil(() -> label(R.id.binding_mail_function_txt).equals(app.getString(R.string.unbinding)));
	}

	private String label(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a row and waits until its label reads the other way. */
	private void toggle(int row, int label) {
		// The label is captured before the tap, so a change either way counts.
		String before = label(label);
		screen.findViewById(row).performClick();
		// Waits until the label differs from the captured text.
		idleUntil(() -> !label(label).equals(before));
	}

	private static EditText field(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		// Depth-first search returning the first EditText in child order, or null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = field(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** Taps a row, types into the dialog it opens and confirms. */
	private void typeInDialog(int row, String value) {
		screen.findViewById(row).performClick();
		// The tap is expected to have opened a dialog, taken here as the latest one shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		field(dialog.getWindow().getDecorView()).setText(value);
		// Resetting just before confirming leaves only this confirm's toast, or none, for the
		// caller to read.
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted main-looper work so a check's toast is in place; a backend reply may still
		// be pending, so callers wait on labels afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Integer> boundTypes() {
		List<Integer> types = new ArrayList<>();
		// Asks the backend directly, whatever the screen shows.
		String content = call(cb -> new BindingController().GetBindingInfo(user, cb)).content();
		for (BindingEntity b : new BindingEntity().getBindingList(content)) {
			types.add(b.getType());
		}
		return types;
	}

	@Test
	public void qqPhoneAndMailAreBoundAndUnbound() {
		open();
		toggle(R.id.binding_qq_function_lly, R.id.binding_qq_fuction_txt);
		assertEquals(app.getString(R.string.unbinding), label(R.id.binding_qq_fuction_txt));
		assertTrue(label(R.id.binding_qq_nickname_txt).startsWith("QQ用户"));
		// Binding QQ adds a second type to the one the new user starts with; the list is compared
		// in the order the backend returns it.
		assertEquals(List.of(2, 4), boundTypes());

		// A 139 prefix plus eight zero-padded digits of nanoTime gives an 11-digit number that
		// changes between runs, e.g. nanoTime ending in 00123456 gives 13900123456.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		typeInDialog(R.id.binding_telphone_function_lly, phone);
		idleUntil(() -> label(R.id.binding_telphone_nickname_txt).equals(phone));
		assertEquals(app.getString(R.string.unbinding), label(R.id.binding_telphone_function_txt));
		// The phone binding adds a third type.
		assertEquals(List.of(2, 4, 5), boundTypes());

		// 刚绑定的一行再点一次是解除绑定
		toggle(R.id.binding_telphone_function_lly, R.id.binding_telphone_function_txt);
		toggle(R.id.binding_qq_function_lly, R.id.binding_qq_fuction_txt);
		toggle(R.id.binding_mail_function_lly, R.id.binding_mail_function_txt);
		for (int id : new int[] { R.id.binding_qq_fuction_txt, R.id.binding_telphone_function_txt,
				R.id.binding_mail_function_txt }) {
			assertEquals(app.getString(R.string.binding), label(id));
		}
		// Unbinding also clears the number shown on the phone row.
		assertEquals("", label(R.id.binding_telphone_nickname_txt));
		// With all three rows unbound the backend lists no bindings, not even the mail the user
		// started with.
		assertEquals(List.of(), boundTypes());
	}

	@Test
	public void bindingDialogRefusesEmptyAndMalformedValues() {
		open();
		// Mail is unbound first so the mail dialog at the end has something to bind.
		toggle(R.id.binding_mail_function_lly, R.id.binding_mail_function_txt);
		// Each value goes into the phone dialog: blanks count as empty, and both a 5-digit and a
		// 12-digit string are refused as phone numbers.
		String[][] cases = { { "  ", app.getString(R.string.binding_edit_value_null) },
				{ "12345", app.getString(R.string.binding_edit_error_telphone) },
				{ "113800138000", app.getString(R.string.binding_edit_error_telphone) } };
		for (String[] c : cases) {
			typeInDialog(R.id.binding_telphone_function_lly, c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// This mail is refused with the mail error, while the dotted, hyphenated one below is
		// accepted.
		typeInDialog(R.id.binding_mail_function_lly, "someone@mail");
		assertEquals(app.getString(R.string.binding_edit_error_mail), ShadowToast.getTextOfLatestToast());
		// No refused value reached the backend: with mail unbound the user has no bindings.
		assertEquals(List.of(), boundTypes());
		typeInDialog(R.id.binding_mail_function_lly, "first.last@mail-box.com");
		idleUntil(() -> label(R.id.binding_mail_function_txt).equals(app.getString(R.string.unbinding)));
	}
}
