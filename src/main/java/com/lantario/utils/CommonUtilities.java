package com.lantario.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Passes a push message on to the screens of the app as a broadcast.
 */
public final class CommonUtilities {

	private static final String DISPLAY_MESSAGE_ACTION = "com.lantario.monter.DISPLAY_MESSAGE";
	private static final String EXTRA_MESSAGE = "message";

	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
