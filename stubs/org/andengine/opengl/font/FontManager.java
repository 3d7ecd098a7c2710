// Stand-in for AndEngine (GLES2) FontManager: owner of the fonts.
package org.andengine.opengl.font;

public class FontManager {
	public void onDestroy() {
	}
}
