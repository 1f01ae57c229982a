package com.drarelin.ui.event.homepage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The event page loads its event from the backend and shows it (its first job). */
@RunWith(RobolectricTestRunner.class)
public class HomepageActivity2Test {

	@Test
	public void showsTheEventFromTheServer() throws Exception {
		UserInfoEntity user = TestBackend.newUser();
		EventEntity e = new EventEntity();
		e.setEventName("湖边野餐");
		e.setLatitude(30.25);
		e.setLongitude(120.15);
		e.setCreateDate("2024-05-01");
		e.setLastTime(7);
		TestBackend.Reply created = TestBackend.call(cb -> new EventBaseController().CreateActivity(user, e, cb));
		int id = new JSONObject(created.content()).getInt("id");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setUserInfoEntity(user);

		HomepageActivity2 page = Robolectric.buildActivity(HomepageActivity2.class,
				new Intent(app, HomepageActivity2.class).putExtra("eventID", id)).setup().get();
		TextView name = (TextView) page.findViewById(R.id.ehomepage_event_name);
		TestBackend.idleUntil(() -> name.getText().length() > 0);

		assertEquals("湖边野餐", name.getText().toString());
		assertEquals(id, app.getEventDetailEntity().getEventId());
	}
}
