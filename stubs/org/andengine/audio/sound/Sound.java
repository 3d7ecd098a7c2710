// Stand-in for AndEngine (GLES2) Sound: plays nothing.
package org.andengine.audio.sound;

public class Sound {
	public void play() {
	}

	public void stop() {
	}
}
