// Stand-in for AndEngine (GLES2) BitmapTextureAtlasTextureRegionFactory: makes regions sized from the image files in assets.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import java.io.IOException;
import java.io.InputStream;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;

/**
 * Regions get only the image's pixel size, divided by columns and rows for tiles; the atlas and
 * position are ignored, unlike AndEngine, which adds the image to the atlas.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final int[] size = readAssetSize(pContext, pAssetPath);
		return new TextureRegion(size[0], size[1]);
	}

	public static TextureRegion createFromSource(final BitmapTextureAtlas pBitmapTextureAtlas, final FileBitmapTextureAtlasSource pSource, final int pTextureX, final int pTextureY) {
		return new TextureRegion(pSource.getTextureWidth(), pSource.getTextureHeight());
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final int[] size = readAssetSize(pContext, pAssetPath);
		return new TiledTextureRegion((float) size[0] / pTileColumns, (float) size[1] / pTileRows, pTileColumns * pTileRows);
	}

	private static int[] readAssetSize(final Context pContext, final String pAssetPath) {
		try (InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath)) {
			return FileBitmapTextureAtlasSource.readSize(in);
		} catch (final IOException e) {
			Debug.e("BitmapTextureAtlasTextureRegionFactory", "Failed loading " + sAssetBasePath + pAssetPath + ": " + e);
			return new int[2];
		}
	}
}
