// Stand-in for AndEngine (GLES2) RatioResolutionPolicy: keeps the camera ratio (nothing is drawn).
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
