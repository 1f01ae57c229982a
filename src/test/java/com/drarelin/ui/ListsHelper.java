package com.drarelin.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarelin.MyApplication;
import com.drarelin.TestBackend;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper for the list screens: events on the server, the main screen as a user, pull gestures, rows. */
public final class ListsHelper {
	private ListsHelper() {
	}

	/** A public event of u made through the app's own controller; returns its id. */
	public static int event(UserInfoEntity u, String name, double lat, double lon) throws Exception {
		EventEntity e = new EventEntity();
		e.setEventName(name);
		e.setLatitude(lat);
		e.setLongitude(lon);
		e.setEventType(1);
		e.setCreateDate("2024-05-01");
		e.setLastTime(7);
		TestBackend.Reply r = TestBackend.call(cb -> new EventBaseController().CreateActivity(u, e, cb));
		return new JSONObject(r.content()).getInt("id");
	}

	/** The main screen with u logged in (one-off guide overlay already seen). */
	public static MainActivity main(UserInfoEntity u) {
		((MyApplication) RuntimeEnvironment.getApplication()).setUserInfoEntity(u);
		RuntimeEnvironment.getApplication().getSharedPreferences("guid", 0).edit().putString("guid3", "1").commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Waits for cond (replies), then lets the list's delayed refresh-complete and scrolls run. */
	public static void settle(java.util.function.BooleanSupplier cond) {
		TestBackend.idleUntil(cond);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A finger dragging the list down from its top (up = false) or up from its end (up = true). */
	public static void pull(PullToRefreshBase<? extends ListView> v, boolean up) {
		ListView lv = v.getRefreshableView();
		lv.setSelection(up ? lv.getCount() - 2 : 0);// the last row (the very last is the pull footer)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = (up ? -1 : 1) * v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + d * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + d, 0));
	}

	/** The rows the list shows (without the pull header and footer). */
	public static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** The row item at list position pos (1 = first row, after the pull header). */
	@SuppressWarnings("unchecked")
	public static <T> T item(ListView lv, int pos) {
		return (T) lv.getAdapter().getItem(pos);
	}
}
