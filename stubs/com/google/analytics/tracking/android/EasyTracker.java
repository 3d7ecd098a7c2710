package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics v3's EasyTracker: one Tracker for the app that records a screen
 * view (screen name "&cd" = the activity's class name) when an activity starts.
 */
public class EasyTracker extends Tracker {

	private static EasyTracker sInstance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void activityStart(Activity activity) {
		set("&cd", activity.getClass().getCanonicalName());
		send(MapBuilder.createAppView().build());
	}

	/**
	 * Sessions are not kept, so a stop records nothing.
	 */
	public void activityStop(Activity activity) {
	}
}
