/*
 * Exercises the discover tab against the test backend. Events are created for another user, the
 * main screen is opened on tab menu1, and the BaiduMap is taken from the MapView inside
 * mapView_contain. marker finds the marker whose "markInfo" EventAroundEntity lists a given event
 * id, so events at one coordinate resolve to the same marker. The main test goes through four
 * steps: the list popup of a two-event marker, the info window of a one-event marker, a place
 * picked from search suggestions, and the my-location button. The other two tests cover the search
 * button on typed text and a place the search does not find. Every step waits with settle until
 * the map, list or toast reaches the expected state.
 */
package com.drarelin.ui;

import static com.drarelin.ui.ListsHelper.event;
import static com.drarelin.ui.ListsHelper.main;
import static com.drarelin.ui.ListsHelper.rows;
import static com.drarelin.ui.ListsHelper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.EventAroundEntity;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.user.UserDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The discover tab: events around as markers, the list popup and the info window, place search, my location. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainDiscoverFragmentTest {
	/**
	 * The target the map is expected to reach after searching 天坛公园; later checks compare latitudes
	 * with it exactly.
	 */
	private static final double TEMPLE_LAT = 39.888092, TEMPLE_LON = 116.416708;// 天坛公园 in the stand-in's places
	private MainActivity main;
	private View tab;
	private BaiduMap map;

	private void openMap(UserInfoEntity me) {
		main = main(me);
		main.findViewById(R.id.menu1).performClick();
		// The fragment at index 1 has no view until the tab switch is processed, so views are
		// looked up only after waiting for it.
		settle(() -> main.getFragmentChild(1).getView() != null);
		tab = main.getFragmentChild(1).getView();
		map = ((MapView) ((ViewGroup) tab.findViewById(R.id.mapView_contain)).getChildAt(0)).getMap();
	}

	/** The marker whose events hold event id, or null. */
	private Marker marker(int id) {
		// Scans every marker and each event it carries; returning null lets callers wait for a
		// marker to appear and assert that one has gone.
		for (Marker m : map.getMarkers()) {
			for (EventEntity e : ((EventAroundEntity) m.getExtraInfo().get("markInfo")).getEventList()) {
				if (e.getEventId() == id) {
					return m;
				}
			}
		}
		return null;
	}

	/**
	 * Returns "name=value" so a failed comparison shows both the extra's name and the id; a
	 * missing extra reads as 0.
	 */
	private String started(Class<?> cls, String extra) {
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return extra + "=" + i.getIntExtra(extra, 0);
	}

	private void pick(String typed, String place) {
		EditText box = tab.findViewById(R.id.text_search);
		ListView suggestions = tab.findViewById(R.id.search_listview);
		box.setText(typed);
		// Suggestions fill in asynchronously, so the adapter must be non-empty before its first
		// entry is checked and clicked.
		settle(() -> suggestions.getAdapter().getCount() > 0);
		assertEquals(place, suggestions.getAdapter().getItem(0));
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
	}

	@Test
	public void markersPopupInfoWindowPlaceSearchAndMyLocation() throws Exception {
		UserInfoEntity me = TestBackend.newUser(), other = TestBackend.newUser();
		// a and b share one coordinate and are expected on a single marker with count 2, while t
		// sits alone on its own marker.
		int a = event(other, "北边甲", 39.95, 116.38), b = event(other, "北边乙", 39.95, 116.38);
		int t = event(other, "天坛晨练", TEMPLE_LAT, TEMPLE_LON);
		openMap(me);
		settle(() -> marker(a) != null && marker(t) != null);
		assertEquals(marker(a), marker(b));
		assertEquals(2, ((EventAroundEntity) marker(a).getExtraInfo().get("markInfo")).getCount());

		// Two events at one place: the list pops up; a row opens its event, the handle closes it.
		map.clickMarker(marker(a));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView list = ((PullToRefreshListView) pop.getContentView().findViewById(R.id.discover_event_list_listview)).getRefreshableView();
		// A condition that is already true makes settle just run pending work plus one second of
		// delayed tasks, so the popup list fills.
		settle(() -> true);
		assertEquals(2, rows(list));
		// Position 1 is the first row after the pull header; subtracting the first visible
		// position turns it into a child index. The test expects that row to be b, the
		// later-created event.
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 0);
		assertEquals("eventID=" + b, started(HomepageActivity2.class, "eventID"));
		pop.getContentView().findViewById(R.id.discover_event_list_more_img).performClick();
		assertFalse(pop.isShowing());

		// One event: the info window; head, cover, close.
		map.clickMarker(marker(t));
		tab.findViewById(R.id.map_bigmark_usericon_img).performClick();
		assertEquals("FocusUserID=" + other.getUserID(), started(UserDetailActivity.class, "FocusUserID"));
		tab.findViewById(R.id.map_bigmark_eventicon_img).performClick();
		assertEquals("eventID=" + t, started(HomepageActivity2.class, "eventID"));
		tab.findViewById(R.id.map_bigmark_close_img).performClick();
		// The close button leaving the view tree shows the info window was removed, not merely
		// hidden.
		assertNull(tab.findViewById(R.id.map_bigmark_close_img));

		// A place picked from the suggestions: the map goes there, closest in, with its events.
		pick("天坛", "天坛公园");
		// The move is complete only when the zoom is at its maximum and t's marker is back; a,
		// several kilometres away, must then be off the map.
		settle(() -> map.getMapStatus().zoom == map.getMaxZoomLevel() && marker(t) != null);
		assertEquals(TEMPLE_LAT, map.getMapStatus().target.latitude, 1e-6);
		assertNull(marker(a));
		// My location goes back to the device's fix; the search button finds the picked place again.
		tab.findViewById(R.id.mylocal_img).performClick();
		// Waits until the map has left the temple, then expects it at the application's stored
		// device location.
		settle(() -> map.getMapStatus().target.latitude != TEMPLE_LAT);
		assertEquals(((com.drarelin.MyApplication) main.getApplication()).getmBDLocation().getLatitude(),
				map.getMapStatus().target.latitude, 1e-6);
		// The search box still holds the picked place, so the search button should bring the map
		// back to the temple.
		tab.findViewById(R.id.Image_search).performClick();
		settle(() -> map.getMapStatus().target.latitude == TEMPLE_LAT);
	}

	@Test
	public void theSearchButtonFindsTheTypedPlace() throws Exception {
		openMap(TestBackend.newUser());
		settle(() -> true);
		((EditText) tab.findViewById(R.id.text_search)).setText("天坛公园");
		tab.findViewById(R.id.Image_search).performClick();
		settle(() -> map.getMapStatus().target.latitude == TEMPLE_LAT);
	}

	@Test
	public void aPlaceNotInTheCityIsNotFound() throws Exception {
		openMap(TestBackend.newUser());
		settle(() -> true);
		double lat = map.getMapStatus().target.latitude;
		pick("外滩", "外滩");// 上海 only; the map is in 北京
		// The Address_empty toast marks the failed lookup, and the target must be unchanged to
		// 1e-9.
		settle(() -> main.getString(R.string.Address_empty).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(lat, map.getMapStatus().target.latitude, 1e-9);
	}
}
