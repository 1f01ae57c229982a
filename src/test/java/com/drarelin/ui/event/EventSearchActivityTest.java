/*
 * Searches events by name from the main screen's first tab against TestBackend. open() builds
 * MainActivity as the given user, clicks the search bar and builds the EventSearchActivity that is
 * started, keeping its box and list. find() types a name and fires the search action. Each test
 * puts System.nanoTime() into its name so only its own events match, then waits with settle.
 * Results come five to a page, newest first, and a pull from the end asks for the next page.
 */
package com.drarelin.ui.event;

import static com.drarelin.ui.ListsHelper.event;
import static com.drarelin.ui.ListsHelper.item;
import static com.drarelin.ui.ListsHelper.main;
import static com.drarelin.ui.ListsHelper.pull;
import static com.drarelin.ui.ListsHelper.rows;
import static com.drarelin.ui.ListsHelper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.ui.MainActivity;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search events by name from the first tab's search bar, page on, open one; a name that matches nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EventSearchActivityTest {
	/**
	 * Set by open() and used by find() and the tests.
	 */
	private EventSearchActivity search;
	private EditText box;
	private PullToRefreshListView ptr;

	private void open(UserInfoEntity me) {
		MainActivity main = main(me);
		main.getFragmentChild(0).getView().findViewById(R.id.event_search).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		search = Robolectric.buildActivity(EventSearchActivity.class, i).setup().get();
		box = search.findViewById(R.id.search_event);
		ptr = search.findViewById(R.id.ptrlv_search_event);
	}

	private void find(String name) {
		box.setText(name);
		// onEditorAction with IME_ACTION_SEARCH has the same effect as pressing search on the
		// keyboard.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void findsByNamePagesOnAndOpensTheEvent() throws Exception {
		UserInfoEntity me = TestBackend.newUser();
		String key = "夜跑" + System.nanoTime();
		int[] ids = new int[6];
		for (int i = 0; i < 6; i++) {
			ids[i] = event(me, key + "-" + i, 39.9, 116.4);
		}
		// An event with a different name must not show up among the results.
		event(me, "别的活动", 39.9, 116.4);
		open(me);
		ListView lv = ptr.getRefreshableView();
		find(key);
		// The first page holds five rows. Data starts at list position 1, and that row is the
		// newest event, ids[5].
		settle(() -> rows(lv) == 5);
		assertEquals(ids[5], ((EventEntity) item(lv, 1)).getEventId());
		// Pulling from the end loads the sixth event, the oldest, at position 6.
		pull(ptr, true);
		settle(() -> rows(lv) == 6);
		assertEquals(key + "-0", ((EventEntity) item(lv, 6)).getEventName());

		lv.setSelection(0);
		settle(() -> true);
		// getChildAt takes a visible index, so the first visible position is subtracted. Position
		// 2 is the second data row, ids[4].
		lv.performItemClick(lv.getChildAt(2 - lv.getFirstVisiblePosition()), 2, 0);
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(HomepageActivity2.class.getName(), page.getComponent().getClassName());
		assertEquals(ids[4], page.getIntExtra("eventID", 0));
		search.findViewById(R.id.search_cancel).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void nothingFoundSaysSoAndEmptiesTheList() throws Exception {
		UserInfoEntity me = TestBackend.newUser();
		String key = "登山" + System.nanoTime();
		event(me, key, 39.9, 116.4);
		open(me);
		ListView lv = ptr.getRefreshableView();
		find(key);
		settle(() -> rows(lv) == 1);
		// No further page: the list keeps its row and says there is nothing more.
		pull(ptr, true);
		settle(() -> search.getString(R.string.message_related).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(lv));
		// The toast is cleared so the next settle waits for a new toast instead of matching the
		// old one.
		ShadowToast.reset();
		// A longer name matches nothing. The same toast appears, and the list is emptied.
		find(key + "没有");
		settle(() -> search.getString(R.string.message_related).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(lv));
	}

	@Test
	public void anEmptyPageIsAskedForAgainOnTheNextPull() throws Exception {
		UserInfoEntity me = TestBackend.newUser(), other = TestBackend.newUser();
		String key = "骑行" + System.nanoTime();
		int hidden = event(other, key + "-0", 39.9, 116.4);
		// The other user's event is made private, so this user's search skips it. As the oldest
		// match, it would otherwise be the sixth row.
		TestBackend.call(cb -> new EventBaseController().privateEvent(other, hidden, cb));
		for (int i = 1; i <= 5; i++) {
			event(me, key + "-" + i, 39.9, 116.4);
		}
		open(me);
		ListView lv = ptr.getRefreshableView();
		find(key);
		settle(() -> rows(lv) == 5);
		pull(ptr, true);
		// The second page is empty at this point, so the toast appears and no row is added.
		settle(() -> search.getString(R.string.message_related).equals(ShadowToast.getTextOfLatestToast()));
		// The oldest one turns public: the second page, empty a moment ago, now holds it.
		TestBackend.call(cb -> new EventBaseController().publicEvent(other, hidden, cb));
		// Pulling again asks for the second page afresh, and it now brings the sixth row.
		pull(ptr, true);
		settle(() -> rows(lv) == 6);
		assertEquals(hidden, ((EventEntity) item(lv, 6)).getEventId());
	}
}
