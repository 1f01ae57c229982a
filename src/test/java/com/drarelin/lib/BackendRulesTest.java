/*
 * Each test restarts BackendServer, makes calls through TestBackend.call and inspects the Reply.
 * These cover refused logins and tokens, collecting an event twice, replies for lists with nothing
 * in them, and the update check driven by the backend.version system property.
 */
package com.drarelin.lib;

import static com.drarelin.TestBackend.call;
import static com.drarelin.TestBackend.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarelin.TestBackend;
import com.drarelin.TestBackend.Reply;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.MyMessageEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.entity.VersionEntity;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.lib.event.PictureController;
import com.drarelin.lib.user.MessageController;
import com.drarelin.lib.user.UserController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** The rules and error paths the jobs rest on: refusals carry a message, collect toggles, empty lists are []. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendRulesTest {
	private final MyXXController my = new MyXXController();

	@Before
	public void freshServer() {
		// Stopping first means each test runs against a newly started server, and start also
		// resets the proxy properties to its port.
		BackendServer.stop();
		TestBackend.start();
	}

	@After
	public void defaultVersion() {
		// Removes the version set in the last test, so later tests see the default answer 1.0.
		System.clearProperty("backend.version");
	}

	private static void assertRefused(Reply r) {
		// A refusal reaches the listener as action -1 instead of TestBackend.OK (7). Its result
		// has a code other than 10001 and a non-empty message.
		assertEquals(-1, r.action);
		assertNotEquals("10001", r.result.getCode());
		assertFalse(r.result.getMessage().isEmpty());
	}

	@Test
	public void wrongPasswordAndUnknownTokenAreRefusedWithAMessage() {
		UserEntity u = new UserEntity();
		// No user with this name was registered, so the login is refused.
		u.setUserName("nobody@test.com");
		u.setPassword("secret1");
		assertRefused(call(cb -> new UserController().LoginActity(u, cb)));

		UserInfoEntity stranger = newUser();
		// A registered user with a replaced token is refused both the unread count and the follow
		// list.
		stranger.setToken("not-a-token");
		assertRefused(call(cb -> new MessageController().Myself_unread(stranger, cb)));
		assertRefused(call(cb -> my.GetFocus(stranger, 0, cb)));
	}

	@Test
	public void collectTogglesAndFavoritesFollow() throws Exception {
		UserInfoEntity a = newUser(), b = newUser();
		int id = ControllersTest.createEvent(a, "音乐会", 30.25, 120.15);
		EventBaseController events = new EventBaseController();
		// The first collect puts the event into b's Favorite list with islike 1. The second
		// collect also succeeds but takes it out, leaving "[]".
		assertTrue(call(cb -> events.CollectEvent(b, id, cb)).ok());
		EventEntity liked = new EventEntity().getEventList(call(cb -> my.GetEventList("Favorite", b.getUserID(), b.getToken(), 0, cb)).content()).get(0);
		assertEquals(id, liked.getEventId());
		assertEquals(1, liked.getIslike());
		assertTrue(call(cb -> events.CollectEvent(b, id, cb)).ok());
		assertEquals("[]", call(cb -> my.GetEventList("Favorite", b.getUserID(), b.getToken(), 0, cb)).content());
	}

	@Test
	public void emptyListsAreEmptyArrays() {
		UserInfoEntity a = newUser();
		// A new user has no notes, letters, partners or praisers, and 999 is an id this test never
		// creates. Each reply is exactly "[]", which MyMessageEntity turns into an empty list.
		Reply notes = call(cb -> new MainActivityController().MainMessageFragment(a, 0, 1, 1, 1, 1, cb));
		assertEquals("[]", notes.content());
		assertEquals(0, new MyMessageEntity().getMessageList(notes.content()).size());
		assertEquals("[]", call(cb -> new MessageController().MyMessageList(a, 0, cb)).content());
		assertEquals("[]", call(cb -> new HomepageController().EventPartner(a, 999, 0, cb)).content());
		assertEquals("[]", call(cb -> new PictureController().getpraiselist(a, 999, 0, 20, cb)).content());
	}

	@Test
	public void versionCheckAnswersTheSetVersionWithADownloadableApk() throws Exception {
		UserController users = new UserController();
		// With the property unset the check answers 1.0, and with 2.0 set the reply carries 2.0
		// and a download URL.
		assertEquals("1.0", new VersionEntity().getVersionByGson(call(cb -> users.CheckUpadte("1.0", cb)).content()).getContent());
		System.setProperty("backend.version", "2.0");
		VersionEntity v = new VersionEntity().getVersionByGson(call(cb -> users.CheckUpadte("1.0", cb)).content());
		assertEquals("2.0", v.getContent());
		// APK files are ZIP archives, which begin with the letters PK, so the first byte fetched
		// is 'P'.
		assertEquals('P', ControllersTest.get(v.getDownUrl())[0]);
	}
}
