// Stand-in for AndEngine (GLES2) TextureRegion: a region with a width and height.
package org.andengine.opengl.texture.region;

/**
 * Width and height only; AndEngine's region also keeps its texture and position.
 */
public class TextureRegion implements ITextureRegion {
	private float mWidth, mHeight;

	public TextureRegion(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	@Override
	public void setTextureSize(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public void setTextureWidth(final float pWidth) {
		mWidth = pWidth;
	}

	@Override
	public void setTextureHeight(final float pHeight) {
		mHeight = pHeight;
	}

	@Override
	public TextureRegion deepCopy() {
		return new TextureRegion(mWidth, mHeight);
	}
}
