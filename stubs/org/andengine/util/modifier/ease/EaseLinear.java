// Stand-in for AndEngine (GLES2) EaseLinear: linear easing.
package org.andengine.util.modifier.ease;

public class EaseLinear {
	private static final EaseLinear INSTANCE = new EaseLinear();

	public static EaseLinear getInstance() {
		return INSTANCE;
	}

	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		return pSecondsElapsed / pDuration;
	}
}
