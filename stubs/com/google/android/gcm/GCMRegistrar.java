package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's GCMRegistrar. There is no Google server here: register
 * makes a fresh random registration id and sends it to the app as the REGISTRATION broadcast
 * Google's service would send; GCMBroadcastReceiver passes it to the app's GCMIntentService, whose
 * onRegistered gets it, and the id is kept for getRegistrationId.
 */
public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * @throws UnsupportedOperationException below API level 8, which GCM needs.
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * @throws IllegalStateException when the manifest declares no GCMBroadcastReceiver.
	 */
	public static void checkManifest(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS);
			if (info.receivers != null) {
				for (ActivityInfo receiver : info.receivers) {
					if (GCMBroadcastReceiver.class.getName().equals(receiver.name)) {
						return;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get receivers for package " + context.getPackageName());
		}
		throw new IllegalStateException("No " + GCMBroadcastReceiver.class.getName() + " in the manifest");
	}

	/**
	 * @return the registration id, or "" when the app is not registered.
	 */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("registration_id", UUID.randomUUID().toString().replace("-", ""));
		context.sendBroadcast(intent);
	}

	/**
	 * Nothing is held for the app between calls, so there is nothing to release.
	 */
	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
