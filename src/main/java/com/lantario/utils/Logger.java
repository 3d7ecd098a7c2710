package com.lantario.utils;

import com.lantario.monter.BuildConfig;

import android.util.Log;

/**
 * Log facade: writes to the Android log while the build is a debug build.
 */
public class Logger {

	public static boolean logDisabled = !BuildConfig.DEBUG;

	public static void error(String tag, String msg) {
		if (!logDisabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (!logDisabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
