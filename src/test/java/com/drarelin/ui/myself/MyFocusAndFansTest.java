/*
 * Makes the signed-in user follow one new user and be followed by another, then checks
 * MyFocusAndFansActivity: the follows and fans grids each list their user, and tapping a cell
 * opens UserDetailActivity with that user's id. It then checks NicknameSearchActivity, which finds
 * a user by nickname through the keyboard's search action and answers a name with no match when
 * started from its search button. grid fetches a pager page's inner GridView through
 * MyPagerAdapter, and userPage checks the started screen and returns its FocusUserID extra.
 */
package com.drarelin.ui.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.adapt.MyPagerAdapter;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.ui.user.UserDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 22: my follows and fans, and finding users by nickname. */
@RunWith(RobolectricTestRunner.class)
public class MyFocusAndFansTest {

	@Test
	public void followsFansAndNicknameSearchOpenUserPages() {
		UserInfoEntity me = People.signIn(TestBackend.newUser()), followed = TestBackend.newUser(), fan = TestBackend.newUser();
		// With Attend, the user passed last follows the given id: me follows followed here, and
		// fan follows me on the next line.
		TestBackend.call(cb -> new MyXXController().FocusUser(MyXXController.FocusUserKey.Attend, followed.getUserID(), me, cb));
		TestBackend.call(cb -> new MyXXController().FocusUser(MyXXController.FocusUserKey.Attend, me.getUserID(), fan, cb));

		MyFocusAndFansActivity page = Robolectric.buildActivity(MyFocusAndFansActivity.class).setup().get();
		// Page 0 of the pager is the follows grid; grids have no headers, so row 0 is adapter
		// position 0.
		GridView focus = grid(page.findViewById(R.id.fans_viewpager), 0);
		People.rows(focus, 1);
		assertEquals(followed.getNickName(), People.text(focus, 0, R.id.focus_user_name_txt));
		// In a grid the item position equals the row number, unlike the header-offset positions of
		// the list screens.
		focus.performItemClick(null, 0, 0);
		assertEquals(followed.getUserID(), userPage(shadowOf(page).getNextStartedActivity()));

		// The fans label switches the pager to page 1, whose grid loads on its own.
		page.findViewById(R.id.fans_fans_txt).performClick();
		GridView fans = grid(page.findViewById(R.id.fans_viewpager), 1);
		People.rows(fans, 1);
		assertEquals(fan.getNickName(), People.text(fans, 0, R.id.focus_user_name_txt));
		fans.performItemClick(null, 0, 0);
		assertEquals(fan.getUserID(), userPage(shadowOf(page).getNextStartedActivity()));

		// Tapping the action bar's search view on this screen starts the nickname search screen
		// instead of searching in place.
		page.getActionBar().getCustomView().findViewById(R.id.txt_actionbar_search).performClick();
		assertEquals(NicknameSearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Built on its own, since only the class of the started intent was checked.
		NicknameSearchActivity search = Robolectric.buildActivity(NicknameSearchActivity.class).setup().get();
		EditText box = (EditText) search.getActionBar().getCustomView().findViewById(R.id.txt_actionbar_search);
		box.setText(followed.getNickName());
		// IME_ACTION_SEARCH runs the search the way the keyboard's search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		GridView found = ((PullToRefreshGridView) search.findViewById(R.id.ptrlv_search_nickname)).getRefreshableView();
		People.rows(found, 1);
		assertEquals(followed.getNickName(), People.text(found, 0, R.id.focus_user_name_txt));
		found.performItemClick(null, 0, 0);
		assertEquals(followed.getUserID(), userPage(shadowOf(search).getNextStartedActivity()));

		// A name nobody has: the search button answers with the screen's own message.
		box.setText("没有这个人");
		// Uses the button instead of the editor action, so both ways of starting a search are
		// covered.
		search.getActionBar().getCustomView().findViewById(R.id.btn_actionbar_search).performClick();
		TestBackend.idleUntil(() -> "没有相关的用户".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static GridView grid(View pager, int page) {
		// Gets the page's view from MyPagerAdapter by position, finds its pull-to-refresh grid and
		// returns the inner GridView holding the cells.
		return ((PullToRefreshGridView) ((MyPagerAdapter) ((ViewPager) pager).getAdapter()).getItemAtPosition(page)
				.findViewById(R.id.focus_user_gridview)).getRefreshableView();
	}

	private static int userPage(Intent intent) {
		assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Returns 0 when the intent has no FocusUserID extra.
		return intent.getIntExtra("FocusUserID", 0);
	}
}
