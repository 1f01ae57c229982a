package com.drarelin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.UserController;
import com.drarelin.lib.utils.HttpCallBack;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Shared test helper: starts the backend replacement on loopback, points the JVM proxy setting at it (the app's
 * fixed addresses then reach it), and waits for replies while idling the paused main looper.
 */
public final class TestBackend {
	/** The action number calls are made with: a reply with it is a success (10001). */
	public static final int OK = 7;
	private static final AtomicInteger SEQ = new AtomicInteger();

	private TestBackend() {
	}

	/** Starts the server (once per JVM) and sets http.proxyHost/http.proxyPort; returns the port. */
	public static int start() {
		int port = BackendServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** What a controller's HttpCallBack handed to its listener. */
	public static final class Reply implements HttpCallBack.onHttpResultListener {
		public volatile boolean done;
		public int action;
		public HttpResultEntity result;

		@Override
		public void onHttpResult(int httpAction, HttpResultEntity resultEntity) {
			action = httpAction;
			result = resultEntity;
			done = true;
		}

		public boolean ok() {
			return action == OK;
		}

		public String content() {
			return result == null ? null : result.getContent();
		}
	}

	/** Makes one controller call with a new HttpCallBack (action OK) and waits for the reply. */
	public static Reply call(Consumer<HttpCallBack> call) {
		start();
		Reply r = new Reply();
		call.accept(new HttpCallBack(RuntimeEnvironment.getApplication(), OK, r));
		idleUntil(() -> r.done);
		return r;
	}

	/** Idles the main looper until the condition holds; fails after 30 s. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.nanoTime() + 30_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("no reply within 30 s");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Registers a new e-mail user through the app's own controller; returns it with UserID, Token, NickName. */
	public static UserInfoEntity newUser() {
		UserEntity u = new UserEntity();
		u.setUserName("user" + SEQ.incrementAndGet() + "_" + System.nanoTime() + "@test.com");
		u.setPassword("secret1");
		Reply r = call(cb -> new UserController().RegistActivity(u, cb));
		if (!r.ok()) {
			throw new AssertionError("register failed: " + r.content());
		}
		UserEntity got = new UserEntity().getUserByGson(r.content());
		UserInfoEntity info = new UserInfoEntity();
		info.setUserID(got.getUserId());
		info.setToken(got.getToken());
		info.setNickName(got.getNickName());
		return info;
	}

	/** The user's profile as the server's Detail reply gives it, with the token kept, as the app holds it after login. */
	public static UserInfoEntity detail(UserInfoEntity u) {
		UserEntity e = new UserEntity();
		e.setUserId(u.getUserID());
		e.setToken(u.getToken());
		UserInfoEntity d = new UserInfoEntity().getUserByGson(call(cb -> new UserController().UserInfoDetail(e, cb)).content());
		d.setToken(u.getToken());
		return d;
	}
}
