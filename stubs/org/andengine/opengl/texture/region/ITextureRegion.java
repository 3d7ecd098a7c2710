// Stand-in for AndEngine (GLES2) ITextureRegion: the size of a part of a texture.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();

	void setTextureSize(float pWidth, float pHeight);

	void setTextureWidth(float pWidth);

	void setTextureHeight(float pHeight);

	ITextureRegion deepCopy();
}
