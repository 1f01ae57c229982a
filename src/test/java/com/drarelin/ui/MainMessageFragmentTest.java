/*
 * Drives the messages tab of MainActivity under Robolectric against TestBackend. Each test makes
 * two users and an event through the app's own controllers, so the backend holds real messages,
 * then opens the main screen as one user and checks the rows, where a tap leads and the unread
 * marker. The helpers share the fields me, other, main and dot: upload needs other, while
 * openMessages and tap need main. The last test needs no backend; it binds one MessageListadapter
 * row to one message, then reuses that row for another.
 */
package com.drarelin.ui;

import static com.drarelin.ui.ListsHelper.event;
import static com.drarelin.ui.ListsHelper.item;
import static com.drarelin.ui.ListsHelper.main;
import static com.drarelin.ui.ListsHelper.pull;
import static com.drarelin.ui.ListsHelper.rows;
import static com.drarelin.ui.ListsHelper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.adapt.MessageListadapter;
import com.drarelin.entity.EventDealPicEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.MyMessageEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.lib.event.PictureController;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.event.picture.PictureDetails;
import com.drarelin.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The messages tab: rows open the event or the picture, the unread dot on the tab bar, deleted targets, the switches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainMessageFragmentTest {
	/**
	 * me owns the event and receives the messages; other joins and uploads, and so produces them.
	 * Each test sets both afresh.
	 */
	private UserInfoEntity me, other;
	/**
	 * The main screen, opened for me; openMessages and tap read it, so it must be set before
	 * either is called.
	 */
	private MainActivity main;
	/**
	 * The unread marker on the tab bar; only the first test reads it.
	 */
	private ImageView dot;

	/** other uploads a picture to an event of me's; returns the picture id. */
	private int upload(int eventId) throws Exception {
		// The file holds three arbitrary bytes; the upload sends it together with the width and
		// height set below.
		File f = File.createTempFile("pic", ".jpg");
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		EventDealPicEntity pic = new EventDealPicEntity();
		pic.setImgFile(f);
		pic.setPicWidth(320);
		pic.setPicHeight(200);
		// call hands back the reply the controller's callback received; its content is a JSON
		// object whose ID field is the new picture's id.
		TestBackend.Reply r = TestBackend.call(cb -> new EventBaseController().PictureUpload(other, eventId, pic, 123456, cb));
		return new JSONObject(r.content()).getInt("ID");
	}

	/**
	 * Switches to the third tab, then waits twice: first for the messages fragment to have a view,
	 * then for its first load to arrive.
	 */
	private ListView openMessages() {
		main.findViewById(R.id.menu2).performClick();
		// The fragment's view exists only after the tab change has been processed, so the lookup
		// below must wait for it.
		settle(() -> main.getFragmentChild(2).getView() != null);
		ListView lv = ((PullToRefreshListView) main.getFragmentChild(2).getView().findViewById(R.id.Myself_ListView)).getRefreshableView();
		// The adapter count runs ahead of rows(lv), since tap finds the first message at position
		// 1; a single message, as in the third test, still lifts it above 2.
		settle(() -> lv.getAdapter().getCount() > 2);
		return lv;
	}

	/** Taps list position pos; returns the screen it starts, null if none (after the reply). */
	private Intent tap(ListView lv, int pos) {
		// Cleared so that the wait below ends only on a toast from this tap, and later asserts
		// read that toast.
		ShadowToast.reset();
		lv.performItemClick(null, pos, 0);
		// The tap either starts a screen or, when the target is gone, shows a toast, possibly
		// after a backend reply; both end the wait, so a deleted target yields null instead of
		// hanging.
		settle(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
		// getNextStartedActivity also removes the intent, so the next tap sees only its own.
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * other joining and then uploading gives me two messages. The picture upload, sent last, is
	 * listed at position 1 and the join at position 2.
	 */
	@Test
	public void rowsOpenTheEventOrThePictureAndTheDotTellsOfUnread() throws Exception {
		me = TestBackend.newUser();
		other = TestBackend.newUser();
		int e = event(me, "我的活动", 39.9, 116.4);
		TestBackend.call(cb -> new HomepageController().JoinEvent(other, e, cb));
		int p = upload(e);
		main = main(me);
		dot = main.findViewById(R.id.Unmessage_Images);
		main.findViewById(R.id.menu1).performClick();
		// A drawable on the marker means the unread check has come back.
		settle(() -> dot.getDrawable() != null);
		assertEquals(View.VISIBLE, dot.getVisibility());

		ListView lv = openMessages();
		// Opening the tab marks the messages read; the marker is hidden as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, dot.getVisibility());
		assertEquals(2, rows(lv));
		// Type 7 is the upload message; its tap must open the picture, while the join row opens
		// the event.
		assertEquals(7, ((MyMessageEntity) item(lv, 1)).getMesType());
		Intent picture = tap(lv, 1);
		assertEquals(PictureDetails.class.getName(), picture.getComponent().getClassName());
		// The picture screen receives the id that upload returned, under imageId.
		assertEquals(p, picture.getIntExtra("imageId", 0));
		Intent page = tap(lv, 2);
		assertEquals(HomepageActivity2.class.getName(), page.getComponent().getClassName());
		// The event page receives the event id under eventID.
		assertEquals(e, page.getIntExtra("eventID", 0));

		// All read now; a new message comes, and the dot shows again on the next tab change.
		main.findViewById(R.id.menu0).performClick();
		// An always-true wait gives pending looper and backend work one pass before the new
		// upload.
		settle(() -> true);
		upload(e);
		main.findViewById(R.id.menu1).performClick();
		// The test passes only when this wait sees the marker visible again after the tab change.
		settle(() -> dot.getVisibility() == View.VISIBLE);
	}

	/**
	 * Both targets are deleted before the main screen opens, so the two messages still list but
	 * lead nowhere.
	 */
	@Test
	public void deletedEventOrPictureSaysSoAndTheSwitchesFilter() throws Exception {
		me = TestBackend.newUser();
		other = TestBackend.newUser();
		int e = event(me, "会删的活动", 39.9, 116.4);
		TestBackend.call(cb -> new HomepageController().JoinEvent(other, e, cb));
		int p = upload(e);
		// other deletes its own picture; me, the owner, deletes the event.
		TestBackend.call(cb -> new PictureController().DeletePic(other, p, cb));
		TestBackend.call(cb -> new EventBaseController().deleteEvent(me, e, cb));
		main = main(me);
		ListView lv = openMessages();
		assertEquals(2, rows(lv));
		// No screen starts; showedToast checks any toast since the reset, because a later toast
		// could replace the latest one.
		assertNull(tap(lv, 1));
		assertTrue(ShadowToast.showedToast("该图片已删除！"));
		assertNull(tap(lv, 2));
		assertEquals("该事件已删除！", ShadowToast.getTextOfLatestToast());
		// An event reply with no content says the same (2: the event-of-message request).
		ShadowToast.reset();
		((MainMessageFragment) main.getFragmentChild(2)).onHttpResult(2, new HttpResultEntity("10001", "", ""));
		// A reply with empty content on request 2, fed directly to the fragment, shows the same
		// deleted-event toast.
		assertEquals("该事件已删除！", ShadowToast.getTextOfLatestToast());

		// Join messages switched off: pulling down reloads without them.
		RuntimeEnvironment.getApplication().getSharedPreferences("mainmessage", 0).edit()
				.putInt(Constants.JOINSWITCH, 0).commit();
		// The preference is written before the pull because the reload reads the switch; with
		// joins off, only the picture message remains, at position 1.
		pull((PullToRefreshListView) main.getFragmentChild(2).getView().findViewById(R.id.Myself_ListView), false);
		settle(() -> rows(lv) == 1);
		assertEquals(7, ((MyMessageEntity) item(lv, 1)).getMesType());
	}

	/**
	 * With a join as its only message and joins switched off, a refresh must leave the tab with no
	 * rows rather than keep the old one.
	 */
	@Test
	public void aRefreshThatBringsNoMessageEmptiesTheTab() throws Exception {
		me = TestBackend.newUser();
		other = TestBackend.newUser();
		int e = event(me, "只有加入", 39.9, 116.4);
		TestBackend.call(cb -> new HomepageController().JoinEvent(other, e, cb));
		main = main(me);
		ListView lv = openMessages();
		assertEquals(1, rows(lv));
		RuntimeEnvironment.getApplication().getSharedPreferences("mainmessage", 0).edit()
				.putInt(Constants.JOINSWITCH, 0).commit();
		pull((PullToRefreshListView) main.getFragmentChild(2).getView().findViewById(R.id.Myself_ListView), false);
		// The wait drops from 1 row to 0; the test passes only if the empty reply clears the list.
		settle(() -> rows(lv) == 0);
	}

	/**
	 * This test does not touch the backend; a plain activity hosts the adapter, and the rows are
	 * built from JSON.
	 */
	@Test
	public void aRecycledRowKeepsNoPictureOfTheMessageBefore() throws Exception {
		// A real 4x4 PNG, so that the adapter's picture load yields a drawable.
		File f = File.createTempFile("title", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MessageListadapter adapter = new MessageListadapter(a, new UserInfoEntity());
		// The first message has a file URI as TitlePicture and the second has an empty one;
		// getMessageList turns the JSON array into the list the adapter shows.
		adapter.setMessageList(new MyMessageEntity().getMessageList("[{\"MesType\":7,\"TitlePicture\":\"" + Uri.fromFile(f)
				+ "\"},{\"MesType\":2,\"TitlePicture\":\"\"}]"));
		// A null convertView makes the adapter inflate a new row.
		View row = adapter.getView(0, null, new ListView(a));
		ImageView picture = row.findViewById(R.id.Right_picture);
		// The picture is loaded off the call, so the wait covers the load.
		settle(() -> picture.getDrawable() != null);
		// The row is passed back as convertView for the second message; its empty TitlePicture
		// must clear the image rather than leave the first message's picture showing.
		adapter.getView(1, row, new ListView(a));
		assertNull(picture.getDrawable());
	}
}
