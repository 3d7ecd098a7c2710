package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the old Facebook Android SDK's Facebook class. There is no Facebook server here:
 * sign-in and dialogs complete (on the main thread) as for a signed-in user who agrees, and a Graph
 * request answers with the id of the object it would have made.
 */
public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final long SESSION_SECONDS = 60L * 24 * 60 * 60;
	private static final Random RANDOM = new Random();
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		accessExpires = System.currentTimeMillis() + SESSION_SECONDS * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_SECONDS));
		complete(listener, values);
	}

	/**
	 * The dialog's answer holds the id of what it made ("request" for apprequests, "post_id"
	 * otherwise).
	 */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle();
		values.putString("apprequests".equals(action) ? "request" : "post_id", newId());
		complete(listener, values);
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	/**
	 * @return the Graph answer: {"id":"..."} of the object made.
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws MalformedURLException, IOException {
		return "{\"id\":\"" + newId() + "\"}";
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	private static String newId() {
		return String.valueOf(100000000L + RANDOM.nextInt(Integer.MAX_VALUE));
	}

	private static void complete(final DialogListener listener, final Bundle values) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
