// Stand-in for AndEngine (GLES2) MusicManager: owner of the music objects.
package org.andengine.audio.music;

public class MusicManager {
}
