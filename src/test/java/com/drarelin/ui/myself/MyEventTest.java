/*
 * Gives the signed-in user one event it created and two it joined, then checks on MyEvent that the
 * created and joined tabs load apart, that a pull down on the joined tab reloads only that tab,
 * and that a joined row leaves its tab when the opened event page returns result code 980. join
 * goes through HomepageController, so the backend gets the same request the app sends.
 */
package com.drarelin.ui.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 21, my events: the created and joined tabs each load, refresh and open their own list. */
@RunWith(RobolectricTestRunner.class)
public class MyEventTest {

	@Test
	public void createdAndJoinedTabsKeepTheirOwnLists() throws Exception {
		// The joined events belong to other, so they can never appear in the created tab.
		UserInfoEntity me = People.signIn(TestBackend.newUser()), other = TestBackend.newUser();
		People.event(me, "我的读书会", "2024-06-01");
		join(me, People.event(other, "周末徒步", "2024-05-01"));
		join(me, People.event(other, "夜跑", "2024-05-03"));

		// A quick user taps "joined" before the created list has answered.
		ActivityController<MyEvent> c = Robolectric.buildActivity(MyEvent.class).create();
		MyEvent page = c.get();
		// The tab is switched after create but before start and resume.
		page.findViewById(R.id.myself_event_join).performClick();
		c.start().resume().visible();
		PullToRefreshListView createdPtr = (PullToRefreshListView) page.findViewById(R.id.Myself_event_create);
		PullToRefreshListView joinedPtr = (PullToRefreshListView) page.findViewById(R.id.Myself_event_join);
		ListView created = createdPtr.getRefreshableView(), joined = joinedPtr.getRefreshableView();
		People.rows(created, 1);
		// The joined tab lists the later-dated event first, as the next assertion shows.
		People.rows(joined, 2);
		assertEquals("我的读书会", People.text(created, 0, R.id.eventlist_riv_eventtext));
		assertEquals("夜跑", People.text(joined, 0, R.id.eventlist_riv_eventtext));

		// Pulling the joined list down reloads the joined list, not the created one.
		int newest = People.event(other, "音乐节", "2024-05-05");
		join(me, newest);
		page.onPullDownToRefresh(joinedPtr);
		People.rows(joined, 3);
		assertEquals("音乐节", People.text(joined, 0, R.id.eventlist_riv_eventtext));
		// Counts the created tab's rows directly, allowing two extra adapter entries, and asserts
		// once instead of waiting through People.rows.
		assertEquals(1, created.getAdapter().getCount() - 2);

		// Position 1 is taken as the first row after one header, which is the newest joined event.
		joined.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(HomepageActivity2.class.getName(), open.intent.getComponent().getClassName());
		// Opening a joined event uses request code 978; the result below is matched against it.
		assertEquals(978, open.requestCode);
		assertEquals(newest, open.intent.getIntExtra("eventID", 0));
		// The event page answers 980 (deleted): its row leaves the joined tab.
		shadowOf(page).receiveResult(open.intent, 980, new Intent().putExtra("eventID", newest));
		// Only the event named in the result goes, leaving the two earlier rows.
		People.rows(joined, 2);
	}

	private static void join(UserInfoEntity user, int eventId) {
		// TestBackend.call passes a callback to the controller and returns the reply.
		TestBackend.call(cb -> new HomepageController().JoinEvent(user, eventId, cb));
	}
}
