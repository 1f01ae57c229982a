/*
 * Exercises the fourth tab of MainActivity against TestBackend, with native graphics so that
 * decoded bitmaps have real sizes. Each test fetches a fresh user's detail, and openMeTab stores
 * it in the application before building the activity; view, text and shown then read the live
 * activity held in main. crop drives CutPictureActivity with a generated picture and passes its
 * result code back to the screen that started it; that is how head and background changes reach
 * the backend. DeviceMediaStore is registered under the authority media, so the cache-clearing
 * step deletes through it, and its refuse flag makes that delete fail.
 */
package com.drarelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.MyXXController.FocusUserKey;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.ui.event.CutPictureActivity;
import com.drarelin.ui.myself.MyEvent;
import com.drarelin.ui.myself.MyFocusAndFansActivity;
import com.drarelin.ui.myself.MyFootprintAndCollectActivity;
import com.drarelin.ui.myself.MyInviteActivity;
import com.drarelin.ui.myself.MyMessageActivity;
import com.drarelin.ui.setting.Binding;
import com.drarelin.ui.setting.Changepassword;
import com.drarelin.ui.setting.HelpSaidActity;
import com.drarelin.ui.setting.MessageSetting;
import com.drarelin.ui.setting.OpinionFeedback;
import com.drarelin.ui.setting.SmallAbout;
import com.drarelin.ui.setting.UserInformation;
import com.drarelin.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab: the profile it shows, editing it (job 25), head and background by long press (26), the settings menu (32). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainUserFragmentTest {
	/**
	 * The application object that holds the logged-in user; tests write the user into it before
	 * the activity is built.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private UserInfoEntity me;
	/**
	 * The controller, not just the activity, is kept so that the first test can run pause and
	 * resume on the same screen.
	 */
	private ActivityController<MainActivity> main;

	/** Logs in as the app does (Detail kept with the token) and opens the fourth tab. */
	private void openMeTab() {
		// me must already be set; the two writes come before the build because setup runs create,
		// start and resume in one call.
		app.setUserInfoEntity(me);
		app.getSharedPreferences("guid", 0).edit().putString("guid3", "1").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioButton) view(R.id.menu3)).setChecked(true);
		// An always-true wait gives queued backend and looper work one pass before the views are
		// read.
		TestBackend.idleUntil(() -> true);
	}

	private View view(int id) {
		// The lookup always goes through the controller's current activity, so it still works
		// after pause and resume.
		return main.get().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private Bitmap shown(int id) {
		// Valid only while the ImageView holds a BitmapDrawable; a null drawable throws
		// NullPointerException here.
		return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
	}

	/** The crop screen as started: the user picks a 300x200 picture (a head is cut 200x200); its result goes back. */
	private static void crop(Activity caller, IntentForResult started, int colour) throws Exception {
		// The source is 300x200, so the cut is visibly different: a head becomes 200x200 and a 2:1
		// background becomes 300 wide by 150 high.
		File picked = File.createTempFile("picked", ".png");
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The crop screen is built from the intent the caller started, so it receives the caller's
		// extras.
		CutPictureActivity cut = Robolectric.buildActivity(CutPictureActivity.class, started.intent).setup().get();
		// The crop screen starts a picker for result; answering that request with the file's URI
		// completes the pick.
		shadowOf(cut).receiveResult(shadowOf(cut).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		// Only the crop's result code reaches the caller; the data intent is null.
		shadowOf(caller).receiveResult(started.intent, shadowOf(cut).getResultCode(), null);
	}

	@Test
	public void profileEditedFromTheMenuShowsOnTheMePage() throws Exception {
		// detail fetches the user's full profile, which is what the tab displays.
		me = TestBackend.detail(TestBackend.newUser());
		// Someone follows me, joins my event and writes to me: the page's counts (only the letter beside 我的私信).
		UserInfoEntity fan = TestBackend.newUser();
		// The fan follows me, joins an event of mine and writes to me, giving the page something
		// to count.
		TestBackend.call(cb -> new MyXXController().FocusUser(FocusUserKey.Attend, me.getUserID(), fan, cb));
		int e = ListsHelper.event(me, "读书会", 39.9, 116.4);
		TestBackend.call(cb -> new HomepageController().JoinEvent(fan, e, cb));
		TestBackend.call(cb -> new MyXXController().sendMessageToUser(fan, me.getUserID(), "你好", cb));
		// me is fetched again after those three actions, so the profile stored by openMeTab
		// already includes them.
		me = TestBackend.detail(me);
		openMeTab();
		assertEquals(me.getNickName(), text(R.id.user_main_username));
		assertEquals("1", text(R.id.user_main_popularity));
		assertEquals("1", text(R.id.myself_message_txt));

		// The person-info entry starts UserInformation; the test builds that screen from the
		// intent it started.
		view(R.id.setting_personInfo).performClick();
		UserInformation info = Robolectric.buildActivity(UserInformation.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		// Tapping the head starts the crop for result; the green picture becomes the new head.
		info.findViewById(R.id.user_update_head_img).performClick();
		crop(info, shadowOf(info).getNextStartedActivityForResult(), Color.GREEN);
		((EditText) info.findViewById(R.id.update_unsername_edt)).setText("小明");
		((EditText) info.findViewById(R.id.user_region_edt)).setText("杭州");
		// The female choice is stored on the backend as gender 2 (asserted below).
		info.findViewById(R.id.information_female).performClick();
		// The save button lives in the action bar's custom view, not in the screen layout.
		info.getActionBar().getCustomView().findViewById(R.id.btn_actionbar_menu).performClick();
		assertEquals(app.getString(R.string.Change_userInformation), ShadowToast.getTextOfLatestToast());
		// The screen finishes only after the save has been handled, so the backend can be read
		// right after the wait.
		TestBackend.idleUntil(info::isFinishing);

		UserInfoEntity saved = TestBackend.detail(me);
		assertEquals("小明", saved.getNickName());
		assertEquals("杭州", saved.getRegion());
		assertEquals(2, saved.getGender());
		// A changed head URL shows that the cropped head was uploaded together with the form.
		assertNotEquals(me.getUserImgUrl(), saved.getUserImgUrl());
		// Back on the page: the new name, region and head (fetched through the head cache).
		main.pause().resume();
		assertEquals("小明", text(R.id.user_main_username));
		assertEquals("杭州", text(R.id.user_main_location));
		// Width 200 is the square head cut from the 300x200 source.
		TestBackend.idleUntil(() -> shown(R.id.user_main_headphoto).getWidth() == 200);
	}

	@Test
	public void longPressChangesHeadAndBackground() throws Exception {
		me = TestBackend.detail(TestBackend.newUser());
		openMeTab();
		// Long press opens a popup from the application; btn_1 in it starts the crop for result.
		view(R.id.user_main_headphoto).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_1).performClick();
		IntentForResult head = shadowOf(main.get()).getNextStartedActivityForResult();
		// Head and background use different request codes, so the tab can tell which result has
		// come back.
		assertEquals(984, head.requestCode);
		crop(main.get(), head, Color.BLUE);
		// The head-changed toast marks the end of the upload, so the view and the backend can be
		// checked right after.
		TestBackend.idleUntil(() -> app.getString(R.string.Change_image).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, shown(R.id.user_main_headphoto).getWidth());
		assertNotEquals(me.getUserImgUrl(), TestBackend.detail(me).getUserImgUrl());

		view(R.id.user_cover_top_img).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_1).performClick();
		IntentForResult back = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(983, back.requestCode);
		// The red 300x200 picture, cut 2:1, comes back 300 wide and 150 high.
		crop(main.get(), back, Color.RED);
		TestBackend.idleUntil(() -> app.getString(R.string.Change_backgroup).equals(ShadowToast.getTextOfLatestToast()));
		// The background is cut 2:1.
		assertEquals(150, shown(R.id.user_cover).getHeight());
		// The stored background is now a URL served over http.
		assertTrue(TestBackend.detail(me).getBackground().startsWith("http://"));

		// An upload reply that parses to nothing keeps the profile: the tab shown again reloads it.
		((MainUserFragment) main.get().getFragmentChild(3)).onHttpResult(0, new HttpResultEntity("10001", "", ""));
		((RadioButton) view(R.id.menu0)).setChecked(true);
		((RadioButton) view(R.id.menu3)).setChecked(true);
		// Reselecting tab 3 after tab 0 reloads the profile; this wait lets that reload run.
		TestBackend.idleUntil(() -> true);
		// The name still shows after an empty upload reply, so that reply did not replace the
		// profile.
		assertEquals(me.getNickName(), text(R.id.user_main_username));
	}

	/**
	 * The device's media store: a delete that matches no row deletes none (Robolectric's fake one throws), and
	 * when refusing it throws.
	 */
	public static class DeviceMediaStore extends ContentProvider {
		/**
		 * Static, so that the test can switch it on from outside the provider instance Robolectric
		 * creates.
		 */
		static boolean refuse;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns 0, matching no rows, so clearing can go ahead; a thrown SecurityException is
		 * what the failed-clear case depends on.
		 */
		public int delete(Uri uri, String where, String[] args) {
			if (refuse) {
				throw new SecurityException("refused");
			}
			return 0;
		}

		/**
		 * The remaining operations return null or 0 and have no effect.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void settingsMenuOpensItsScreensAndClearsTheCache() throws Exception {
		me = TestBackend.detail(TestBackend.newUser());
		openMeTab();
		MainUserFragment page = (MainUserFragment) main.get().getFragmentChild(3);
		// A swipe to the left slides the menu in; a tap on the page hides it; the button opens it.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			view(R.id.content).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 642, 0));
		}
		// isHindMenu turns false once the menu is out.
		TestBackend.idleUntil(() -> !page.isHindMenu);
		// A negative left margin on the content shows it has been pushed left to reveal the menu.
		assertTrue(((LinearLayout.LayoutParams) view(R.id.content).getLayoutParams()).leftMargin < 0);
		view(R.id.content).performClick();
		// A tap on the content hides the menu at once, with no wait.
		assertTrue(page.isHindMenu);
		// A tap without a move after that drag slides nothing in (the serial executor runs the slide).
		view(R.id.content).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 642, 0));
		// A release at the same x as the press is a tap, which must not start a slide.
		view(R.id.content).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 642, 0));
		// A no-op task queued on the serial executor runs only after any slide task already queued
		// there, so get returns once such a slide has finished and the menu state is final.
		FutureTask<Object> slid = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(slid);
		slid.get();
		TestBackend.idleUntil(() -> true);
		assertTrue(page.isHindMenu);
		// The settings button opens the menu without a swipe.
		view(R.id.person_setting_btn).performClick();
		TestBackend.idleUntil(() -> !page.isHindMenu);

		// Each pair holds a menu entry's view id and the activity its click must start; footprint
		// and collect share one activity.
		Object[][] entries = { { R.id.setting_personInfo, UserInformation.class }, { R.id.setting_messageSetting, MessageSetting.class },
				{ R.id.setting_binding, Binding.class }, { R.id.setting_changePwd, Changepassword.class },
				{ R.id.setting_help, HelpSaidActity.class }, { R.id.setting_about, SmallAbout.class },
				{ R.id.setting_advice, OpinionFeedback.class }, { R.id.personal_center_myevent, MyEvent.class },
				{ R.id.personal_center_myfootprint, MyFootprintAndCollectActivity.class }, { R.id.personal_center_myinvite, MyInviteActivity.class },
				{ R.id.personal_center_mycollect, MyFootprintAndCollectActivity.class }, { R.id.personal_center_myfocus, MyFocusAndFansActivity.class } };
		for (Object[] e : entries) {
			view((Integer) e[0]).performClick();
			// getNextStartedActivity removes the intent, so each click is checked against its own
			// intent.
			Intent started = shadowOf(main.get()).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
			if (e[1] == MyFootprintAndCollectActivity.class) {
				// The shared activity is told apart by fromType: 1 for footprint, 2 for collect.
				assertEquals((Integer) e[0] == R.id.personal_center_myfootprint ? 1 : 2, started.getIntExtra("fromType", 0));
			}
		}
		// The help screen is built on its own to check that its content is displayed.
		HelpSaidActity help = Robolectric.buildActivity(HelpSaidActity.class).setup().get();
		assertTrue(help.findViewById(android.R.id.content).isShown());

		// Clearing the cache empties its folders and makes the working ones again.
		Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
		// A file left in the user head folder shows whether clearing empties that folder.
		File old = new File(Constants.CACHE.USER_H_FOLDER, "old.jpg");
		// The folder may not exist yet on a fresh run, so it is created first.
		old.getParentFile().mkdirs();
		assertTrue(old.createNewFile());
		view(R.id.setting_cleanCache).performClick();
		assertEquals(app.getString(R.string.setting_cleanCache), ShadowToast.getTextOfLatestToast());
		assertFalse(old.exists());
		// After clearing, the head folder and the file USER_H_T_IMG exist again, ready for later
		// use.
		assertTrue(new File(Constants.CACHE.USER_H_FOLDER).isDirectory());
		assertTrue(new File(Constants.CACHE.USER_H_T_IMG).isFile());
		// When the delete fails the page says so.
		DeviceMediaStore.refuse = true;
		// With refuse set, the provider's delete throws, and the page shows the failed-clear
		// string instead.
		view(R.id.setting_cleanCache).performClick();
		assertEquals(app.getString(R.string.setting_cleanCache_failed), ShadowToast.getTextOfLatestToast());

		// The message button starts MyMessageActivity.
		view(R.id.my_msg_image_btn).performClick();
		assertEquals(MyMessageActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
