/*
 * Opens UserDetailActivity for another user with two events and works through that page. Follow
 * and unfollow must flip the label and the server's follow list. The mail row starts
 * CommentActivity, and the avatar opens a popup. A row opens the event page for a result, and a
 * deletion result removes that row. Signing in, making the events and reading the list rows go
 * through People. follows() reads the signed-in user's follow list straight from MyXXController.
 */
package com.drarelin.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.event.picture.CommentActivity;
import com.drarelin.ui.myself.People;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 20: another user's page — follow and unfollow, private message, big avatar, their events. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

	@Test
	public void followUnfollowMessageAndOpenTheirEvent() throws Exception {
		UserInfoEntity me = People.signIn(TestBackend.newUser()), other = TestBackend.newUser();
		People.event(other, "湖边野餐", "2024-05-01");
		// The later-dated event is expected as row 0, so its id is kept for the row click.
		int second = People.event(other, "山顶日出", "2024-05-03");
		UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("FocusUserID", other.getUserID()))
				.setup().get();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.ListView_Images_pulllist)).getRefreshableView();
		People.rows(list, 2);
		// The page header shows the other user's nickname, found by id inside the list.
		assertEquals(other.getNickName(), ((TextView) list.findViewById(R.id.UserName)).getText().toString());
		assertEquals("山顶日出", People.text(list, 0, R.id.eventlist_tv_eventname));
		TextView follow = (TextView) list.findViewById(R.id.myslf_txt);
		assertEquals("关注", follow.getText().toString());

		list.findViewById(R.id.myself_Images).performClick();
		// Following goes through the backend, so the test idles until the label turns to 取消关注, the
		// unfollow text.
		TestBackend.idleUntil(() -> follow.getText().toString().equals("取消关注"));
		// The follow list is raw JSON. Requiring the comma after the id matches only that exact
		// id: for 12, the text "UserID":123, does not match.
		assertTrue(follows(me).contains("\"UserID\":" + other.getUserID() + ","));
		list.findViewById(R.id.myself_Images).performClick();
		TestBackend.idleUntil(() -> follow.getText().toString().equals("关注"));
		// After unfollowing, the follow list is an empty JSON array.
		assertEquals("[]", follows(me));

		list.findViewById(R.id.myself_email_lly).performClick();
		Intent mail = shadowOf(page).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals(other.getUserID(), mail.getIntExtra("FocusUserID", 0));
		// The message screen gets the other user's id and commentType 1.
		assertEquals(1, mail.getIntExtra("commentType", 0));

		list.findViewById(R.id.user_head_img).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// Row 0 (the newest event) opens the event page for its result.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(HomepageActivity2.class.getName(), open.intent.getComponent().getClassName());
		// The event page is opened with request code 978, carrying the row's event id.
		assertEquals(978, open.requestCode);
		assertEquals(second, open.intent.getIntExtra("eventID", 0));
		// The event page answers 980: the event was deleted, its row goes.
		shadowOf(page).receiveResult(open.intent, 980, new Intent().putExtra("eventID", second));
		// Only the older event is left, now as row 0.
		People.rows(list, 1);
		assertEquals("湖边野餐", People.text(list, 0, R.id.eventlist_tv_eventname));

		// Leaving after an unfollow hands the unfollowed user's id back to the list that opened the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The id comes back as the result code itself, not as an extra.
		assertEquals(other.getUserID(), shadowOf(page).getResultCode());
	}

	private static String follows(UserInfoEntity me) {
		// Page 0 of the signed-in user's follows, as the reply's raw content string.
		return TestBackend.call(cb -> new MyXXController().GetFocus(me, 0, cb)).content();
	}
}
