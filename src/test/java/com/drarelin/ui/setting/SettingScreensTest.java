/*
 * Runs the settings screens against the test backend, signed in with the details
 * TestBackend.detail returns. The tests cover changing the password, turning off one notification
 * kind, sending feedback, showing province and city when there is no region, and the toast each
 * screen gives for bad or refused input. complete and submit reset the toasts, tap the screen's
 * action and return the latest toast, waiting only when the answer comes from the server.
 * messagesTab repeats the messages tab's request with the switches saved under "mainmessage", so a
 * switch's effect is checked on the returned data.
 */
package com.drarelin.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.MyMessageEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MainActivityController;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.utils.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screens: password (job 27), notification switches (28), feedback (30), and the checks they make. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private UserInfoEntity me;

	/** Logged in as the app is after login: the Detail kept with the token. */
	@Before
	public void logIn() {
		UserInfoEntity u = TestBackend.newUser();
		me = TestBackend.detail(u);
		app.setUserInfoEntity(me);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the action bar's "complete" and returns the toast it shows (waiting for the reply when one is due). */
	private static String complete(Activity a, boolean waitReply) {
		// After a reset, a null toast means no answer yet, so waiting for a non-null one waits for
		// this tap's answer.
		ShadowToast.reset();
		a.getActionBar().getCustomView().findViewById(R.id.btn_actionbar_menu).performClick();
		if (waitReply) {
			TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		}
		// Without waiting, this is the toast the local checks raised during the tap, or null.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String submit(OpinionFeedback a) {
		ShadowToast.reset();
		a.findViewById(R.id.Opinion_submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void passwordChangedWithTheRightOldOne() {
		SharedPreferences profile = app.getSharedPreferences("Profile", 0);
		// The stored password is seeded so the test can see the screen replace it with the new
		// one.
		profile.edit().putString("sp_pwd", "secret1").commit();
		Changepassword screen = Robolectric.buildActivity(Changepassword.class).setup().get();
		type(screen, R.id.old_password, "secret1");
		type(screen, R.id.set_password, "newpass1");
		type(screen, R.id.again_password, "newpass1");
		// Success is reported only after the server replies, so waitReply is true.
		assertEquals("完成", complete(screen, true));
		assertTrue(screen.isFinishing());
		// The server now takes the new one as the old one; the login page is filled with the new one.
		UserEntity again = new UserEntity();
		again.setUserId(me.getUserID());
		again.setToken(me.getToken());
		again.setOldPassword("newpass1");
		again.setPassword("newpass2");
		assertTrue(TestBackend.call(cb -> new MyXXController().ChangePassswordSetting(again, cb)).ok());
		// The direct server change above does not touch preferences, so this still shows what the
		// screen stored.
		assertEquals("newpass1", profile.getString("sp_pwd", ""));
	}

	@Test
	public void notificationSwitchesAreSavedAndFilterTheMessagesTab() throws Exception {
		// Someone joins my event: a notification of the "join" kind.
		EventEntity e = new EventEntity();
		// Unlike People.event, this event gets a small temp file as its cover image and a cover
		// name unique through nanoTime.
		File cover = File.createTempFile("cover", ".jpg");
		Files.write(cover.toPath(), new byte[] { 1, 2, 3 });
		e.setTitleImg(cover);
		e.setCover(System.nanoTime() + ".jpg");
		e.setEventName("聚餐");
		e.setCreateDate("2024-05-01");
		e.setLastTime(7);
		e.setEventType(1);
		int eventId = new JSONObject(TestBackend.call(cb -> new EventBaseController().CreateActivity(me, e, cb)).content()).getInt("id");
		UserInfoEntity guest = TestBackend.newUser();
		TestBackend.call(cb -> new HomepageController().JoinEvent(guest, eventId, cb));
		// With every switch at its default of 1, the join shows up as one message.
		assertEquals(1, messagesTab().size());

		MessageSetting screen = Robolectric.buildActivity(MessageSetting.class).setup().get();
		// Tapping Message_map_btn turns off only the join switch, as the details read back below
		// show.
		screen.findViewById(R.id.Message_map_btn).performClick();
		assertEquals("完成", complete(screen, true));
		assertTrue(screen.isFinishing());
		// The details are read back from the server to see what the screen saved.
		UserInfoEntity saved = TestBackend.detail(me);
		assertFalse(saved.isIsJoin());
		assertTrue(saved.isIsLike() && saved.isIsComment() && saved.isIsReply());
		// Asked with the saved switches, the messages tab now leaves out the join message.
		assertEquals(0, messagesTab().size());
	}

	/** What the messages tab is given: its request made with the switches it reads from "mainmessage". */
	private List<MyMessageEntity> messagesTab() {
		SharedPreferences sf = app.getSharedPreferences("mainmessage", 0);
		// A missing key defaults to 1, the value under which the join message was listed above.
		return new MyMessageEntity().getMessageList(TestBackend.call(cb -> new MainActivityController().MainMessageFragment(me, 0,
				sf.getInt(Constants.PRAISESWITCH, 1), sf.getInt(Constants.COMMENTSWITCH, 1), sf.getInt(Constants.JOINSWITCH, 1),
				sf.getInt(Constants.REPLYSWITCH, 1), cb)).content());
	}

	@Test
	public void feedbackIsSent() {
		OpinionFeedback screen = Robolectric.buildActivity(OpinionFeedback.class).setup().get();
		type(screen, R.id.Opinion_title, "地图");
		type(screen, R.id.Opinion_content, "希望地图加载再快一点");
		// The thank-you toast comes at once on submit, while finishing is awaited below.
		assertEquals("反馈已提交，谢谢", submit(screen));
		TestBackend.idleUntil(screen::isFinishing);
	}

	@Test
	public void aProfileWithoutRegionShowsItsProvinceAndCity() {
		// me is the app's signed-in user object, so changing it here changes what each screen
		// reads when it is built.
		me.setRegion(null);
		me.setProvince("浙江省");
		me.setCity("杭州市");
		assertEquals("浙江省,杭州市", location(Changepassword.class, R.id.Change_User_Location));
		assertEquals("浙江省,杭州市", location(MessageSetting.class, R.id.User_Location));
		assertEquals("浙江省,杭州市", location(Binding.class, R.id.Binding_User_Location));
	}

	private static String location(Class<? extends Activity> screen, int id) {
		// Builds a fresh screen and reads the location text it shows once created.
		return ((TextView) Robolectric.buildActivity(screen).setup().get().findViewById(id)).getText().toString();
	}

	@Test
	public void inputChecksAndRefusalsShowTheirMessages() {
		Changepassword pwd = Robolectric.buildActivity(Changepassword.class).setup().get();
		// Empty fields fail the local check without a request, so no wait is needed.
		assertEquals("密码不能为空", complete(pwd, false));
		type(pwd, R.id.old_password, "wrong12");
		type(pwd, R.id.set_password, "12345");
		type(pwd, R.id.again_password, "12345");
		// A five-character new password fails the six-character minimum.
		assertEquals("密码不能少于6位", complete(pwd, false));
		type(pwd, R.id.set_password, "newpass1");
		type(pwd, R.id.again_password, "newpass2");
		assertEquals("两次输入的密码不一致", complete(pwd, false));
		// The old password is the server's to check.
		type(pwd, R.id.again_password, "newpass1");
		// Every local check passes, so the toast is the server's refusal of the old password, and
		// the screen stays open.
		assertEquals("原密码错误", complete(pwd, true));
		assertFalse(pwd.isFinishing());

		OpinionFeedback feedback = Robolectric.buildActivity(OpinionFeedback.class).setup().get();
		assertEquals("请输入标题", submit(feedback));
		type(feedback, R.id.Opinion_title, "地图");
		assertEquals("请输入反馈内容", submit(feedback));

		// A profile save that fails keeps the screen, and a new head is still cut to the head's cache file.
		me.setToken("expired");
		// An expired token makes the profile save fail on the server.
		UserInformation info = Robolectric.buildActivity(UserInformation.class).setup().get();
		complete(info, false);
		// Waits until the saving toast gives way to the reply's toast.
		TestBackend.idleUntil(() -> !"正在保存资料…".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		info.findViewById(R.id.user_update_head_img).performClick();
		// Tapping the head image starts a screen for result that is given the head cache path as
		// cutFilePath.
		assertEquals(Constants.CACHE.USER_H_T_IMG,
				shadowOf(info).getNextStartedActivityForResult().intent.getStringExtra("cutFilePath"));
	}
}
