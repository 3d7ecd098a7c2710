// Stand-in for AndEngine (GLES2) Music: holds the playing flag and volume, plays nothing.
package org.andengine.audio.music;

import android.media.MediaPlayer;

public class Music {
	private boolean mPlaying;
	private float mVolume = 1;

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public void stop() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public float getVolume() {
		return mVolume;
	}

	public void setVolume(final float pVolume) {
		mVolume = pVolume;
	}

	public void seekTo(final int pMilliseconds) {
	}

	public void setLooping(final boolean pLooping) {
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener pListener) {
	}
}
