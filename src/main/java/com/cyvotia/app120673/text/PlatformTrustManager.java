/*
 * Adapts the platform's default X509 trust manager for PlatformTrustSocketFactory's SSLContext.
 * The constructor picks that manager from a TrustManagerFactory set up on the default CA store,
 * and the three X509TrustManager methods pass their calls to it unchanged. When the factory offers
 * no X509 manager, construction fails with KeyStoreException, so the socket factory cannot be
 * built.
 */
package com.cyvotia.app120673.text;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {

	final PlatformTrustSocketFactory factory;

	// the platform's trust manager, which does the actual certificate checks
	private final X509TrustManager platformManager;

	/**
	 * TrustManagerFactory.getInstance throws NoSuchAlgorithmException when the default algorithm
	 * has no provider.
	 */
	PlatformTrustManager(PlatformTrustSocketFactory factory)
			throws NoSuchAlgorithmException, KeyStoreException {
		this.factory = factory;

		// A null KeyStore makes the factory use the platform's default CA store.
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);

		X509TrustManager found = null;
		// The first X509TrustManager found is used.
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				found = (X509TrustManager) tm;
				break;
			}
		}

		if (found == null) {
			// Without one, construction of the socket factory fails.
			throw new KeyStoreException("No X509TrustManager available");
		}

		this.platformManager = found;
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// The issuers come from the platform store that the delegate was built on.
		return platformManager.getAcceptedIssuers();
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType)
			throws CertificateException {
		// Client chains get the same check, and a rejected chain throws CertificateException.
		platformManager.checkClientTrusted(certs, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType)
			throws CertificateException {
		// A rejected chain throws CertificateException and the handshake fails.
		platformManager.checkServerTrusted(certs, authType);
	}
}
