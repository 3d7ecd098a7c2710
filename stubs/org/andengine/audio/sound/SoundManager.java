// Stand-in for AndEngine (GLES2) SoundManager: owner of the sound objects.
package org.andengine.audio.sound;

public class SoundManager {
}
