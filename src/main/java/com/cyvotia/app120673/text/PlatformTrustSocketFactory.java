/*
 * Extends Apache's SSLSocketFactory so the HttpClient's https scheme can use it, but builds every
 * socket from its own TLS SSLContext, set up with PlatformTrustManager. Both createSocket methods
 * read sslContext, so they depend on the constructor having finished. The layered createSocket
 * still applies the superclass's host name verifier, so a chain that is valid but issued for
 * another host is rejected.
 */
package com.cyvotia.app120673.text;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * TLS socket factory whose sockets come from its own SSLContext, checked through PlatformTrustManager.
 */
public final class PlatformTrustSocketFactory extends SSLSocketFactory {

	/**
	 * Set once in the constructor and null only while super(...) runs.
	 */
	SSLContext sslContext = null;

	public PlatformTrustSocketFactory(KeyStore truststore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {

		// The truststore only reaches the superclass; sockets built here do not use it.
		super(truststore);

		TrustManager tm = new PlatformTrustManager(this);

		sslContext = SSLContext.getInstance("TLS");

		// No key managers, so no client certificate is offered; null selects the default
		// SecureRandom.
		sslContext.init(null, new TrustManager[] { tm }, null);

	}

	@Override
	public final Socket createSocket(Socket socket, String host,
			int port, boolean autoClose) throws IOException {

		// Wraps an existing connected socket, for layered connections.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// The host name check the superclass makes on the sockets it layers itself.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public final Socket createSocket() throws IOException {
		// Returns an unconnected socket for the connection manager to connect later; no host is
		// known yet, so this method makes no host name check.
		return sslContext.getSocketFactory().createSocket();
	}

}
