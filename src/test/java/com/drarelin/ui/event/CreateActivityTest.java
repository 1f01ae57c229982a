/*
 * Tests event creation in CreateActivity against TestBackend. setUp starts the backend and idles
 * the main looper, so each test begins from the application's location fix. A form is reached from
 * the tab bar or built directly; each child screen (crop, map, map search) is then driven in turn,
 * and its result is fed back with receiveResult, as the system would deliver it. The first test
 * then publishes and reads the new event back through the app's list controllers. The second
 * covers the checks before any publish; the third covers the map and its search screen alone;
 * picture writes the gallery image.
 */
package com.drarelin.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MainActivityController;
import com.drarelin.lib.MyXXController;
import com.drarelin.ui.MainActivity;
import com.drarelin.util.widget.poptimeselector.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Job 12, creating an event: the form, its cover, place and date pickers, the checks, and the new event on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateActivityTest {
	/**
	 * Set in setUp before each test; the tests store their user in it before opening any screen.
	 */
	private MyApplication app;

	@Before
	public void setUp() {
		// The backend is started before the application is used, so the location fix and later
		// requests reach it.
		TestBackend.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// The application's own location fix, which the form's map starts from.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CreateActivity openForm() {
		// An explicit intent, so the form opens with no extras.
		return Robolectric.buildActivity(CreateActivity.class, new Intent(app, CreateActivity.class)).setup().get();
	}

	@Test
	public void createsAnEventFromTheTabBar() throws Exception {
		UserInfoEntity user = TestBackend.newUser();
		app.setUserInfoEntity(user);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab bar's children other than its radio buttons are clicked, so the create button is
		// reached without looking it up by id.
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.menu1).getParent();
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (!(bar.getChildAt(i) instanceof android.widget.RadioButton)) {
				bar.getChildAt(i).performClick();
			}
		}
		Intent started = shadowOf(main).getNextStartedActivity();
		// Other clicks may also start screens, so intents are skipped until the one for
		// CreateActivity.
		while (!started.getComponent().getClassName().equals(CreateActivity.class.getName())) {
			started = shadowOf(main).getNextStartedActivity();
		}
		CreateActivity form = Robolectric.buildActivity(CreateActivity.class, started).setup().get();
		// Lets the form's start-up loads finish before it is filled in.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) form.findViewById(R.id.create_event_name_edit)).setText("湖边野餐");

		// The cover: a picture from the gallery, cropped to the form's path.
		form.findViewById(R.id.create_add_cover).performClick();
		IntentForResult cut = shadowOf(form).getNextStartedActivityForResult();
		// The cover crop is started with its own request code; the same intent then goes back with
		// the result.
		assertEquals(992, cut.requestCode);
		CutPictureActivity crop = Robolectric.buildActivity(CutPictureActivity.class, cut.intent).setup().get();
		// The crop's picker request is answered with the blue gallery picture.
		shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture())));
		shadowOf(form).receiveResult(cut.intent, shadowOf(crop).getResultCode(), null);
		// The cover button's text changes to the modify label once a cover is set.
		assertEquals(app.getString(R.string.Modify_cover), ((Button) form.findViewById(R.id.create_add_cover)).getText());

		// The place: the map opens at the fix, a typed place is found, its nearest row is picked.
		form.findViewById(R.id.create_place_edit).performClick();
		IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		EventMapActivity map = Robolectric.buildActivity(EventMapActivity.class, pick.intent).setup().get();
		// The map's first search, from the fix, must finish before its rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView nearby = (ListView) map.findViewById(R.id.local_list);
		// The nearest place to the fix is listed first.
		assertEquals("天安门", ((PoiInfo) nearby.getAdapter().getItem(0)).name);
		EditText search = (EditText) map.findViewById(R.id.text_search);
		search.setText("颐和园");
		// The keyboard's search action runs the search.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		// Picking row 0 returns the place and finishes the map screen.
		nearby.performItemClick(null, 0, 0);
		assertTrue(map.isFinishing());
		// The map's result code and intent go back to the form, which shows the picked name.
		shadowOf(form).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("颐和园", ((TextView) form.findViewById(R.id.create_place_edit)).getText().toString());

		// The start date: next year on the wheel; one month; public stays on.
		form.findViewById(R.id.create_starttime_edit).performClick();
		// The date wheels live in a popup; the latest popup window the application opened holds
		// them.
		View wheels = shadowOf(app).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(1);
		wheels.findViewById(R.id.submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String date = ((TextView) form.findViewById(R.id.create_starttime_edit)).getText().toString();
		// Year item 1 is next year, so with the current year Y the date starts with Y + 1.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1), date.substring(0, 4));
		// The month option is stored as a lastTime of 30 (asserted below).
		form.findViewById(R.id.create_lasttime_month_rb).performClick();

		// publish is the click handler called directly, with no view.
		form.publish(null);
		// The form finishes only after the create reply, so the server can be read right after.
		TestBackend.idleUntil(form::isFinishing);
		assertEquals(app.getString(R.string.Event_success), ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(form).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The form returns to MainActivity with fragmentslip 1 and the new event's id.
		assertEquals(1, back.getIntExtra("fragmentslip", 0));
		int id = back.getIntExtra("eventID", 0);

		// On the server: first in the attention list and in "my events", as the form said.
		JSONObject e = new JSONArray(TestBackend.call(cb -> new MainActivityController()
				.MainEventListFragment(user, 2, 0, cb)).content()).getJSONObject(0);
		// The list read with arguments 2 and 0 must have the new event as its first entry.
		assertEquals(id, e.getInt("eventId"));
		assertEquals("湖边野餐", e.getString("eventName"));
		assertEquals("颐和园", e.getString("address"));
		// The stored latitude is the picked place's, to within 0.001.
		assertEquals(40.006, e.getDouble("latitude"), 0.001);
		// The city of the fix stays after a place is picked.
		assertEquals("北京市", e.getString("city"));
		// The stored date begins with the 10 characters the form showed.
		assertEquals(date, e.getString("eventDate").substring(0, 10));
		assertEquals(30, e.getInt("lastTime"));
		// With the public option left on, eventType is 1.
		assertEquals(1, e.getInt("eventType"));
		// The cover URL ends in a file name, not a bare folder.
		assertFalse(e.getString("cover").endsWith("/"));
		// My events list, read with the user's id and token, starts with the same event.
		assertEquals(id, new JSONArray(TestBackend.call(cb -> new MyXXController().GetEventList(user.getUserID(),
				user.getToken(), 2, 0, cb)).content()).getJSONObject(0).getInt("eventId"));
	}

	/** No name, then no cover (a cancelled crop adds none); also for a user whose head fetch fails. */
	@Test
	public void publishChecksTheNameThenTheCover() {
		UserInfoEntity user = new UserInfoEntity();
		// This user was never created on the backend, and its head URL cannot be fetched.
		user.setUserID(4242);
		user.setToken("stale");
		user.setUserImgUrl("http://203.0.113.10:8088/Resource/User/HeadIcon/none.png");
		app.setUserInfoEntity(user);
		CreateActivity form = openForm();
		shadowOf(Looper.getMainLooper()).idle();
		// The first toast comes from the failed head fetch; waiting for it means the asserts below
		// read the form's own toasts.
		TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > 0);

		// With an empty name, the name check fires before the cover check.
		form.publish(null);
		assertEquals(app.getString(R.string.Event_input_name), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.create_event_name_edit)).setText("  ");
		// A name made only of spaces counts as empty.
		form.publish(null);
		assertEquals(app.getString(R.string.Event_input_name), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.create_event_name_edit)).setText("夜跑");
		form.publish(null);
		// Once a name is set, the missing cover is reported.
		assertEquals(app.getString(R.string.Event_Add_cover), ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.create_add_cover).performClick();
		// A cancelled crop result leaves the form without a cover, so the same message repeats.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		form.publish(null);
		assertEquals(app.getString(R.string.Event_Add_cover), ShadowToast.getTextOfLatestToast());
		// None of the failed publishes closed the form.
		assertFalse(form.isFinishing());
	}

	/** The place picker: an unknown place is not found; the search screen's typed place comes back and is found. */
	@Test
	public void placePickerSearch() {
		// An empty user is enough, since the map screen is built directly.
		app.setUserInfoEntity(new UserInfoEntity());
		// The fix is passed as extras, since no form starts this screen.
		EventMapActivity map = Robolectric.buildActivity(EventMapActivity.class, new Intent(app, EventMapActivity.class)
				.putExtra("Latitude", 39.915119).putExtra("Longitude", 116.403963)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		EditText search = (EditText) map.findViewById(R.id.text_search);
		search.setText("火星基地");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		// A search that finds nothing shows the Address_empty toast.
		assertEquals(app.getString(R.string.Address_empty), ShadowToast.getTextOfLatestToast());

		// Tapping the search field opens the search screen for result, passing the fix's city as
		// mCity.
		search.performClick();
		IntentForResult open = shadowOf(map).getNextStartedActivityForResult();
		assertEquals("北京市", open.intent.getStringExtra("mCity"));
		EventMapSearchActivity screen = Robolectric.buildActivity(EventMapSearchActivity.class, open.intent).setup().get();
		View next = screen.findViewById(R.id.btn_actionbar_menu);
		// Pressing next with no keyword shows the input_content toast and stays on the screen.
		next.performClick();
		assertEquals(app.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
		// The keyword field is reached by position: the first child of the content's first child.
		EditText keyword = (EditText) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		keyword.setText("颐和园");
		next.performClick();
		assertTrue(screen.isFinishing());
		// The typed place comes back in the result, and the map searches for it.
		shadowOf(map).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		ListView nearby = (ListView) map.findViewById(R.id.local_list);
		// The returned keyword's place is listed first.
		assertEquals("颐和园", ((PoiInfo) nearby.getAdapter().getItem(0)).name);
	}

	private File picture() throws Exception {
		// Written to the app's cache directory; 300x200 so that the crop has something to cut.
		File f = new File(app.getCacheDir(), "gallery.png");
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
