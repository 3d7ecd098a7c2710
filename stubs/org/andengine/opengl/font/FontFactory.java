// Stand-in for AndEngine (GLES2) FontFactory: makes a Font of the given size.
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
	public static Font createFromAsset(final FontManager pFontManager, final BitmapTextureAtlas pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		return new Font(pSize);
	}
}
