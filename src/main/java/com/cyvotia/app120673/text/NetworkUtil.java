/*
 * Static helpers that answer network questions for a Context and build the Apache HttpClient the
 * app uses. createHttpClient registers plain http on port 80 and https through
 * PlatformTrustSocketFactory on 443, behind a thread-safe pooled connection manager so one client
 * can serve several threads. Any failure while building that is reported to ErrorReporter and
 * answered with a default client instead of an exception.
 */
package com.cyvotia.app120673.text;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app120673.error.ErrorReporter;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Network helpers: status code checks, connectivity state and an HTTP client whose SSL
 * certificates are checked by the platform's trust manager.
 */
public final class NetworkUtil {

	/**
	 * True for a 2xx status code.
	 */
	public static final boolean isSuccessStatusCode(int statusCode) {
		// Example: 204 gives true, while 300 gives false because the upper bound is exclusive.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * True when there is an active, connected network.
	 */
	public static final boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@SuppressWarnings("deprecation")
	public static final boolean isAirplaneModeOn(Context context) {
		// API 17 moved the airplane-mode setting to Settings.Global, and older releases keep it in
		// Settings.System; a missing value defaults to 0, which reads as off.
		if (Build.VERSION.SDK_INT >= 17) {
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * A pooled client whose https scheme goes through PlatformTrustSocketFactory; a plain client when
	 * that factory can't be built.
	 */
	public static final HttpClient createHttpClient() {
		try {
			// A null truststore is passed because the certificate checks come from
			// PlatformTrustManager and the platform's default CA store.
			PlatformTrustSocketFactory sslFactory = new PlatformTrustSocketFactory(null);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sslFactory, 443));

			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			// The fallback client has the library's default scheme registry and parameters,
			// without the UTF-8 content charset set above.
			ErrorReporter.reportError(e);
			return new DefaultHttpClient();
		}
	}
}
