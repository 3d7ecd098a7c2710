package com.facebook.android;

/**
 * Stand-in for the old Facebook Android SDK's DialogError: a dialog that failed to load. The
 * stand-in's dialogs never fail.
 */
public class DialogError extends Throwable {
}
