/*
 * Signs in a brand-new user and checks that the created and joined event tabs, the favourites list
 * and the follows and fans screen each show their own placeholder image or toast. pageOf reaches
 * the page that wraps a list, and background reads which drawable resource the placeholder image
 * was built from, so it can be compared with R.drawable ids.
 */
package com.drarelin.ui.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.drarelin.R;
import com.drarelin.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new user's own lists are empty: each says so in its own way. */
@RunWith(RobolectricTestRunner.class)
public class EmptyListsTest {

	@Test
	public void eachEmptyListShowsItsOwnPlaceholderOrMessage() {
		// A new user owns no events, favourites, follows or fans, so every list below loads empty.
		People.signIn(TestBackend.newUser());

		MyEvent events = Robolectric.buildActivity(MyEvent.class).setup().get();
		View created = pageOf(events.findViewById(R.id.Myself_event_create));
		// The placeholder shows only after the load answers, so the test waits for it before
		// comparing images.
		TestBackend.idleUntil(() -> created.findViewById(R.id.null_value_layout).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.mycreate_backgroud, background(created));
		// The joined tab's page must show a different placeholder image from the created tab's.
		events.findViewById(R.id.myself_event_join).performClick();
		View joined = pageOf(events.findViewById(R.id.Myself_event_join));
		TestBackend.idleUntil(() -> joined.findViewById(R.id.null_value_layout).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.myjoin_backgroud, background(joined));

		// fromType 2 opens this activity as the favourites list; MyFootprintAndInviteTest uses 1
		// for footprints.
		MyFootprintAndCollectActivity favourites = Robolectric.buildActivity(MyFootprintAndCollectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyFootprintAndCollectActivity.class).putExtra("fromType", 2))
				.setup().get();
		TestBackend.idleUntil(() -> "没有更多的事件了...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.null_value_layout).getVisibility());

		MyFocusAndFansActivity people = Robolectric.buildActivity(MyFocusAndFansActivity.class).setup().get();
		TestBackend.idleUntil(() -> "你还没有关注的人，快去关注好友吧".equals(ShadowToast.getTextOfLatestToast()));
		// The fans tab runs its own load and gives a toast distinct from the follows tab's.
		people.findViewById(R.id.fans_fans_txt).performClick();
		TestBackend.idleUntil(() -> "你还没有粉丝-.-".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static View pageOf(View list) {
		return (View) list.getParent();
	}

	private static int background(View page) {
		// Asks the Robolectric shadow of the background drawable which resource id created it.
		return shadowOf(((ImageView) page.findViewById(R.id.null_value_img)).getBackground()).getCreatedFromResId();
	}
}
