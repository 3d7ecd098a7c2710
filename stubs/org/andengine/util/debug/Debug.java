// Stand-in for AndEngine (GLES2) Debug: logging.
package org.andengine.util.debug;

import android.util.Log;

public class Debug {
	public static void e(final String pTag, final String pMessage) {
		Log.e(pTag, pMessage);
	}
}
