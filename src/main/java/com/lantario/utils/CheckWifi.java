package com.lantario.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the type of the active network connection (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE...),
 * or -1 when the device is not connected.
 */
public class CheckWifi {

	public int check(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
