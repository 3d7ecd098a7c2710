// Stand-in for AndEngine (GLES2) TextureManager: owner of the textures.
package org.andengine.opengl.texture;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	public boolean unloadTexture(final BitmapTextureAtlas pTexture) {
		pTexture.unload();
		return true;
	}
}
