package com.drarelin.ui.myself;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarelin.MyApplication;
import com.drarelin.TestBackend;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Data for the people screens' tests, made through the app's own controllers, and a signed-in user. */
public final class People {
	private People() {
	}

	/** Creates an event of the user on the backend; returns its id. */
	public static int event(UserInfoEntity user, String name, String date) throws Exception {
		EventEntity e = new EventEntity();
		e.setEventName(name);
		e.setLatitude(30.25);
		e.setLongitude(120.15);
		e.setCreateDate(date);
		e.setLastTime(7);
		e.setEventType(1);
		TestBackend.Reply r = TestBackend.call(cb -> new EventBaseController().CreateActivity(user, e, cb));
		assertTrue(r.content(), r.ok());
		return new JSONObject(r.content()).getInt("id");
	}

	/** Makes the user the app's signed-in user. */
	public static UserInfoEntity signIn(UserInfoEntity user) {
		((MyApplication) RuntimeEnvironment.getApplication()).setUserInfoEntity(user);
		return user;
	}

	/** Waits until the list (the inner list or grid of a PullToRefresh view) shows n rows besides its headers and footers. */
	public static void rows(AbsListView list, int n) {
		TestBackend.idleUntil(() -> list.getAdapter().getCount() - headers(list) - footers(list) == n);
	}

	/** The text of the view with that id in the list's n-th row (headers not counted). */
	public static String text(AbsListView list, int n, int id) {
		View row = list.getAdapter().getView(headers(list) + n, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int headers(AbsListView list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	static int footers(AbsListView list) {
		return list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
	}
}
