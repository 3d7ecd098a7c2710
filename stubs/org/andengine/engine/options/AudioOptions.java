// Stand-in for AndEngine (GLES2) AudioOptions: audio wishes of the game (nothing plays).
package org.andengine.engine.options;

public class AudioOptions {
	public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
		return this;
	}

	public AudioOptions setNeedsSound(final boolean pNeedsSound) {
		return this;
	}
}
