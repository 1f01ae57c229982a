/*
 * Volley HTTP stack whose SSL socket factory comes from a TLS context built with the platform's
 * default trust managers and no client key managers.
 */
package com.pinguo.Camera360Lib.network;

import com.android.volley.toolbox.HurlStack;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TrustAllCertsHurlStack extends HurlStack {

	public TrustAllCertsHurlStack() {
		// The first null means no URL rewriter; a new factory is built for each stack instance.
		super(null, getSocketFactory());
	}

	private static SSLSocketFactory getSocketFactory() {
		SSLContext sslContext = null;
		try {
			// Server certificates are checked against the platform's trusted CAs
			TrustManagerFactory trustManagerFactory =
				TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			TrustManager[] mTrustManager = trustManagerFactory.getTrustManagers();

			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, mTrustManager, new SecureRandom());
		} catch (Exception e) {
			// Any setup failure yields a null factory, which is then handed to HurlStack.
			return null;
		}
		return sslContext.getSocketFactory();
	}

}
