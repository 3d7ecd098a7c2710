// Stand-in for AndEngine (GLES2) Font: holds the font size; renders nothing.
package org.andengine.opengl.font;

public class Font {
	private final float mSize;

	public Font(final float pSize) {
		mSize = pSize;
	}

	public float getSize() {
		return mSize;
	}

	public void load() {
	}
}
