package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest and its Builder. Nothing is requested from an ad server.
 */
public final class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static final class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
