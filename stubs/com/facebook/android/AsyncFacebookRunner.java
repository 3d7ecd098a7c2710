package com.facebook.android;

/**
 * Stand-in for the old Facebook Android SDK's AsyncFacebookRunner. The app only creates it; its
 * requests go through Facebook.request.
 */
public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook facebook) {
	}
}
