/*
 * Small stateless helpers: a connectivity check and UTF-8 URL encoding for query values.
 */
package org.fendelix.game.lobby.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLEncoder;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network yields null and so false; a network that exists but is not yet
		// connected also counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * URL-encodes text as UTF-8 for a query value.
	 */
	public static String encode(String text) throws Exception {
		return URLEncoder.encode(text, "UTF-8");
	}
}
