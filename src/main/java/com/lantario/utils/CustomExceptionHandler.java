package com.lantario.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception under the tag of the screen that installed the handler, then hands it
 * on to the handler that was the default before (the platform's, which ends the process).
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final String tag;

	public CustomExceptionHandler(Context context, String tag) {
		this.tag = tag;
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Every screen installs a new handler; chaining past the earlier ones logs a crash once.
		defaultHandler = previous instanceof CustomExceptionHandler
				? ((CustomExceptionHandler) previous).defaultHandler : previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		catchLog(null, Log.getStackTraceString(ex), tag);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Logs an exception that was caught. The message may be null.
	 */
	public static void catchLog(Context context, String message, String tag) {
		Logger.error(tag, "exception: " + message);
	}
}
