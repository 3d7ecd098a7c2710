package com.facebook.android;

/**
 * Stand-in for the old Facebook Android SDK's FacebookError: an error answered by Facebook. The
 * stand-in never answers one.
 */
public class FacebookError extends RuntimeException {
}
