// Stand-in for AndEngine (GLES2) TextureRegionFactory: cuts a region of a given size out of a texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegionFactory {
	public static TextureRegion extractFromTexture(final BitmapTextureAtlas pTexture, final int pTextureX, final int pTextureY, final int pWidth, final int pHeight, final boolean pRotated) {
		return new TextureRegion(pWidth, pHeight);
	}
}
