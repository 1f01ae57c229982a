/*
 * Saves user heads and event covers through CacheDBController and reads them back, including
 * through a second controller on the same application. A user saved again with a new icon replaces
 * the old one, an unknown user gives xxxxxx.jpg, and an unknown event gives null.
 */
package com.drarelin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.drarelin.cache.entity.EventCacheEntity;
import com.drarelin.cache.entity.UserCacheEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The head and cover cache that lists read before they download: kept in SQLite through FinalDb. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheDBControllerTest {

	private static UserCacheEntity user(int id, String icon) {
		UserCacheEntity u = new UserCacheEntity();
		u.setUserid(id);
		u.setNickname("n" + id);
		u.setIconUri(icon);
		return u;
	}

	@Test
	public void aCachedHeadIsFoundByUserAndAChangedOneReplacesIt() {
		CacheDBController db = new CacheDBController(RuntimeEnvironment.getApplication());
		db.savaUserCache(user(3, "a.jpg"));
		db.savaUserCache(user(4, "b.jpg"));
		assertEquals("a.jpg", db.getUserHeadNameByUserID(3));
		// Saving user 3 again with c.jpg must replace a.jpg, not sit beside it.
		db.savaUserCache(user(3, "c.jpg"));
		// A second controller reads the same database file.
		CacheDBController again = new CacheDBController(RuntimeEnvironment.getApplication());
		assertEquals("c.jpg", again.getUserHeadNameByUserID(3));
		assertEquals("b.jpg", again.getUserHeadNameByUserID(4));
		assertEquals("xxxxxx.jpg", again.getUserHeadNameByUserID(5));

		EventCacheEntity event = new EventCacheEntity();
		event.setEventid(9);
		event.setEventname("野餐");
		event.setEventpicname("p.jpg");
		db.saveEventCache(event);
		assertEquals("p.jpg", again.getEventCacheByID(9).getEventpicname());
		assertEquals("野餐", again.getEventCacheByID(9).getEventname());
		assertNull(again.getEventCacheByID(10));
	}
}
