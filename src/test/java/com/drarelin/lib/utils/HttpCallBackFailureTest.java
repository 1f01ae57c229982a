/*
 * Checks that HttpCallBack reports a failed post to its listener as action -1 with a null entity
 * and shows a network-error toast. A local HttpServer answers every request with status 500 and no
 * body, and the first post goes to it. The server is then stopped, so a second post to the same
 * port finds nothing listening. Each listener call appends its action to a shared list, and
 * waitFor pumps the main looper until the list reaches the expected size, so both results arrive
 * in order before the final comparison.
 */
package com.drarelin.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drarelin.entity.HttpResultEntity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A call the server refuses at the HTTP level, or that reaches no server, ends as action -1 with a toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpCallBackFailureTest {

	@Test
	public void anHttpErrorOrNoServerGivesMinusOneAndANetworkToast() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below, so runs never contend
		// for a fixed port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends the 500 with no body, so the first toast's text comes from the
			// status reason phrase.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		int port = server.getAddress().getPort();
		// Actions are stored as strings so the end of the test can compare the whole sequence at
		// once as "[-1, -1]".
		final List<String> got = new ArrayList<String>();
		HttpCallBack.onHttpResultListener listener = new HttpCallBack.onHttpResultListener() {
			public void onHttpResult(int action, HttpResultEntity entity) {
				assertNull(entity);
				got.add(String.valueOf(action));
			}
		};
		AjaxParams params = new AjaxParams();
		params.put("type", "login");
		Application app = RuntimeEnvironment.getApplication();
		FinalHttp http = new FinalHttp();
		http.configTimeout(5000);
		http.post("http://127.0.0.1:" + port + "/api/login", params, new HttpCallBack(app, 3, listener));
		waitFor(got, 1);
		assertEquals("网络异常：Internal Server Error", ShadowToast.getTextOfLatestToast());
		// After the stop, the second post fails at connection rather than at HTTP status, so only
		// the shared toast prefix is checked.
		server.stop(0);
		http.post("http://127.0.0.1:" + port + "/api/login", params, new HttpCallBack(app, 3, listener));
		waitFor(got, 2);
		assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("网络异常"));
		assertEquals("[-1, -1]", got.toString());
	}

	/**
	 * Polls at most 100 times, 50 ms apart (about 5 s, matching the configured timeout), draining
	 * the main looper each time so posted callbacks run; on timeout it returns quietly and the
	 * following assertions fail instead.
	 */
	private static void waitFor(List<String> got, int n) throws InterruptedException {
		for (int i = 0; i < 100 && got.size() < n; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
