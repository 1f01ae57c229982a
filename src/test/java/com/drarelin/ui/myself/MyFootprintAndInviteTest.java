/*
 * Checks MyFootprintAndCollectActivity in footprints mode (fromType 1) and favourites mode
 * (fromType 2), plus MyInviteActivity. All data is made through the app's own controllers: a
 * created and a joined event become footprints, a collected event becomes a favourite, and eleven
 * invitations fill more than one page. The tests then check row order, the result code that drops
 * a favourite, reloading on a pull down, and paging by ten invitations and five footprints. list
 * builds a fresh activity in the given mode and returns its inner ListView.
 */
package com.drarelin.ui.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.FocusUserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.ui.ListsHelper;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 21, from the Me page: footprints, favourites, and invitations with paging. */
@RunWith(RobolectricTestRunner.class)
public class MyFootprintAndInviteTest {

	@Test
	public void footprintsAndFavourites() throws Exception {
		UserInfoEntity me = People.signIn(TestBackend.newUser()), other = TestBackend.newUser();
		People.event(me, "我的读书会", "2024-06-01");
		int hike = People.event(other, "周末徒步", "2024-05-01");
		TestBackend.call(cb -> new HomepageController().JoinEvent(me, hike, cb));
		int run = People.event(other, "夜跑", "2024-05-03");
		TestBackend.call(cb -> new EventBaseController().CollectEvent(me, run, cb));

		ListView footprints = list(1);
		People.rows(footprints, 2);
		assertEquals("周末徒步", People.text(footprints, 0, R.id.eventlist_riv_eventtext));
		assertEquals("我的读书会", People.text(footprints, 1, R.id.eventlist_riv_eventtext));

		ListView favourites = list(2);
		People.rows(favourites, 1);
		assertEquals("夜跑", People.text(favourites, 0, R.id.eventlist_riv_eventtext));
		// The list's context is the activity that list built, so clicks and results go to that
		// same screen.
		MyFootprintAndCollectActivity page = (MyFootprintAndCollectActivity) favourites.getContext();
		// Position 1 is taken as the first row after the list's header.
		favourites.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
		// Favourites open an event with code 997, not the 978 used by MyEvent.
		assertEquals(997, open.requestCode);
		assertEquals(run, open.intent.getIntExtra("eventID", 0));
		// Unliked on the event page: it leaves the favourites.
		shadowOf(page).receiveResult(open.intent, 979, new Intent().putExtra("CollectEventId", run).putExtra("isLike", false));
		// The row is removed because the result carries its CollectEventId with isLike false; the
		// server still has it as a favourite.
		People.rows(favourites, 0);
		// Still a favourite on the server: a pull down brings it back; taken out there, the next one empties the list.
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.ft_ct_listview);
		// In this test false works as the pull down the comment above describes; the paging test
		// passes true to load more.
		ListsHelper.pull(ptr, false);
		People.rows(favourites, 1);
		// Calling CollectEvent again takes the favourite away on the server, so the call toggles
		// it.
		TestBackend.call(cb -> new EventBaseController().CollectEvent(me, run, cb));
		ListsHelper.pull(ptr, false);
		People.rows(favourites, 0);
		// With no rows left, the screen shows its empty placeholder.
		assertEquals(View.VISIBLE, page.findViewById(R.id.null_value_layout).getVisibility());
	}

	@Test
	public void invitationsPageByTenAndOpenTheEvent() throws Exception {
		UserInfoEntity me = People.signIn(TestBackend.newUser()), other = TestBackend.newUser();
		int party = People.event(other, "生日会", "2024-05-01");
		// A single selected invitee entry, so each invitation goes to the signed-in user.
		FocusUserEntity invitee = new FocusUserEntity();
		invitee.setUserid(me.getUserID());
		invitee.setSelect(true);
		// Eleven invitations: one full page of ten plus one more.
		for (int i = 0; i < 11; i++) {
			// The sender's id and token are passed apart instead of as a UserInfoEntity.
			TestBackend.call(cb -> new MyXXController().InviteMyFrient(other.getUserID(), other.getToken(), party,
					Collections.singletonList(invitee), cb));
		}

		MyInviteActivity page = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.my_invitelist);
		ListView list = ptr.getRefreshableView();
		People.rows(list, 10);
		assertEquals("邀请你参加「生日会」", People.text(list, 0, R.id.message_content));
		// A full page of 10 turns "load more" on; the next page brings the 11th.
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		// The next page holds one row, fewer than ten, so the mode drops back to pull from start
		// only.
		page.onPullUpToRefresh(ptr);
		People.rows(list, 11);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());

		// Position 1 is the first row past the header; every row invites to the same event.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(HomepageActivity2.class.getName(), open.getComponent().getClassName());
		assertEquals(party, open.getIntExtra("eventID", 0));
	}

	@Test
	public void footprintsPageByFiveWhenPulledUp() throws Exception {
		UserInfoEntity me = People.signIn(TestBackend.newUser());
		// Six events, one more than a footprints page of five, so the sixth arrives only after the
		// pull up.
		for (int i = 1; i <= 6; i++) {
			People.event(me, "活动" + i, "2024-06-0" + i);
		}
		ListView footprints = list(1);
		People.rows(footprints, 5);
		ListsHelper.pull((PullToRefreshListView) ((MyFootprintAndCollectActivity) footprints.getContext()).findViewById(R.id.ft_ct_listview), true);
		People.rows(footprints, 6);
	}

	/**
	 * Each call builds a new activity; the caller reaches it again through the list's context.
	 */
	private static ListView list(int fromType) {
		return ((PullToRefreshListView) Robolectric.buildActivity(MyFootprintAndCollectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyFootprintAndCollectActivity.class).putExtra("fromType", fromType))
				.setup().get().findViewById(R.id.ft_ct_listview)).getRefreshableView();
	}
}
