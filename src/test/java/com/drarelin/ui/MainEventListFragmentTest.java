/*
 * Tests the event-list tab of the main screen against the test backend. openAttention creates six
 * events for another user, has me follow that user and opens the main screen as me. It then waits
 * for the hot list, and after a tab click for the attention list, to show five rows each, which is
 * the page size these tests rely on. The tests page the attention list with pull gestures and open
 * an event and its creator from a row. They also toggle the heart and read the favourites back
 * from the server, check that a late page reply fills the list that asked for it, and check that a
 * cached cover is decoded to its view's size. row turns a list position into a child view by
 * subtracting the first visible position.
 */
package com.drarelin.ui;

import static com.drarelin.ui.ListsHelper.event;
import static com.drarelin.ui.ListsHelper.item;
import static com.drarelin.ui.ListsHelper.main;
import static com.drarelin.ui.ListsHelper.pull;
import static com.drarelin.ui.ListsHelper.rows;
import static com.drarelin.ui.ListsHelper.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.user.UserDetailActivity;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The first tab: hot and attention lists (paging both ways), the heart, rows and avatars opening their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainEventListFragmentTest {
	private UserInfoEntity me, other;
	/**
	 * Event ids in creation order; the attention list shows the newest first, so ids[5] is at
	 * position 1 and ids[0] ends up at position 6.
	 */
	private int[] ids = new int[6];
	private MainActivity main;
	private View tab;
	private ListView hot, att;
	private PullToRefreshListView attPtr;

	/** other has six events, me follows other; main screen open on the attention list. */
	private void openAttention() throws Exception {
		me = TestBackend.newUser();
		other = TestBackend.newUser();
		for (int i = 0; i < 6; i++) {
			ids[i] = event(other, "关注活动" + i, 39.9, 116.4);
		}
		TestBackend.call(cb -> new MyXXController().FocusUser(MyXXController.FocusUserKey.Attend, other.getUserID(), me, cb));
		main = main(me);
		tab = main.getFragmentChild(0).getView();
		hot = ((PullToRefreshListView) tab.findViewById(R.id.ptrlv_hot_eventlist)).getRefreshableView();
		attPtr = (PullToRefreshListView) tab.findViewById(R.id.ptrlv_att_eventlist);
		att = attPtr.getRefreshableView();
		// Five rows is one page; waiting for each list's first load keeps later steps from racing
		// it.
		settle(() -> rows(hot) == 5);
		tab.findViewById(R.id.event_tv_attention).performClick();
		settle(() -> rows(att) == 5);
	}

	private View row(ListView lv, int pos) {
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	@Test
	public void listsPageBothWaysAndOpenTheEventAndTheCreator() throws Exception {
		openAttention();
		assertEquals(ids[5], ((EventEntity) item(att, 1)).getEventId());
		// Pulling up from the end asks for the next page; with six events it adds just one row,
		// ids[0].
		pull(attPtr, true);
		settle(() -> rows(att) == 6);
		assertEquals(ids[0], ((EventEntity) item(att, 6)).getEventId());
		pull(attPtr, true);
		// Another pull finds nothing more: the focus_more toast signals it, and the list keeps its
		// six rows.
		settle(() -> main.getString(R.string.focus_more).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, rows(att));
		// Pulling down from the top reloads the first page only, dropping the list back to five
		// rows.
		pull(attPtr, false);
		settle(() -> rows(att) == 5);

		// Position 2 is the second event, ids[4], because position 0 is the pull header.
		att.performItemClick(row(att, 2), 2, 0);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(HomepageActivity2.class.getName(), page.getComponent().getClassName());
		assertEquals(ids[4], page.getIntExtra("eventID", 0));
		row(att, 1).findViewById(R.id.enentlist_riv_head).performClick();
		Intent user = shadowOf(main).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(other.getUserID(), user.getIntExtra("FocusUserID", 0));
	}

	@Test
	public void heartFavouritesThenUnfavouritesOnTheServer() throws Exception {
		openAttention();
		// The first tap favourites the event and the second undoes it; each is confirmed by its
		// toast, the heart's drawable and the server's favourites.
		row(att, 1).findViewById(R.id.eventlist_iv_like_lly).performClick();
		settle(() -> main.getString(R.string.collection_successful).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.eventlist_collection_1, heart(1));
		assertEquals("[" + ids[5] + "]", favourites());

		row(att, 1).findViewById(R.id.eventlist_iv_like_lly).performClick();
		settle(() -> main.getString(R.string.collection_cancel).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.eventlist_collection_2, heart(1));
		assertEquals("[]", favourites());
	}

	@Test
	public void repliesGoToTheListThatAskedAndARefusedHeartFlipsBack() throws Exception {
		openAttention();
		// Next attention page asked for, then the user turns to the hot tab before it comes.
		pull(attPtr, true);
		tab.findViewById(R.id.event_tv_hotspot).performClick();
		settle(() -> rows(att) == 6);
		assertEquals(5, rows(hot));

		// The creator deletes the event; the heart tapped on it comes back off with the server's word.
		TestBackend.call(cb -> new EventBaseController().deleteEvent(other, ids[5], cb));
		tab.findViewById(R.id.event_tv_attention).performClick();
		// After the earlier paging the list may be scrolled down; returning to the top makes row 1
		// a visible child again.
		att.setSelection(0);
		settle(() -> true);
		row(att, 1).findViewById(R.id.eventlist_iv_like_lly).performClick();
		settle(() -> "该事件不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the heart is back on the off drawable, and the server still lists no
		// favourites.
		assertEquals(R.drawable.eventlist_collection_2, heart(1));
		assertEquals("[]", favourites());
	}

	/** A cover already in the cache is decoded down to the size of the view it goes into. */
	@Test
	public void aCachedCoverIsDecodedAtItsViewsSize() throws Exception {
		// A 1200x1200 JPEG is written into the event cache folder and then decoded for a 150x150
		// view; a width of 150 shows it was scaled to the view, not kept at full size.
		new File(Constants.CACHE.EVENT_FOLDER).mkdirs();
		try (FileOutputStream out = new FileOutputStream(Constants.CACHE.EVENT_FOLDER + "cover.jpg")) {
			Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ImageView cover = new ImageView(RuntimeEnvironment.getApplication());
		// Laying out the view gives it a measured size for the utility to read; without it the
		// view would be 0 by 0.
		cover.layout(0, 0, 150, 150);
		Bitmap[] shown = new Bitmap[1];
		new AddCacheImgUtil(RuntimeEnvironment.getApplication()).addEventCache(1, null, "cover.jpg", cover,
				(bitmap, type, file) -> shown[0] = bitmap);
		assertEquals(150, shown[0].getWidth());
	}

	private int heart(int pos) {
		// Reads which drawable resource the heart image was created from, which tells the on and
		// off icons apart.
		return shadowOf(((ImageView) row(att, pos).findViewById(R.id.eventlist_iv_like)).getDrawable()).getCreatedFromResId();
	}

	/** The ids of me's favourites, as the server holds them. */
	private String favourites() {
		// Asks for page 0 of me's "Favorite" list, parses it with Gson into events and joins the
		// ids as "[id,id]"; an empty list gives "[]".
		TestBackend.Reply r = TestBackend.call(cb -> new MyXXController().GetEventList("Favorite", me.getUserID(), me.getToken(), 0, cb));
		StringBuilder s = new StringBuilder("[");
		for (EventEntity e : new com.google.gson.Gson().fromJson(r.content(), EventEntity[].class)) {
			s.append(s.length() > 1 ? "," : "").append(e.getEventId());
		}
		return s.append("]").toString();
	}
}
