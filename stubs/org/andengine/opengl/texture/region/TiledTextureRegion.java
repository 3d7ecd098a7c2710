// Stand-in for AndEngine (GLES2) TiledTextureRegion: a sheet of equal tiles; its size is one tile.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion {
	private final int mTileCount;

	public TiledTextureRegion(final float pTileWidth, final float pTileHeight, final int pTileCount) {
		super(pTileWidth, pTileHeight);
		mTileCount = pTileCount;
	}

	public int getTileCount() {
		return mTileCount;
	}

	@Override
	public TiledTextureRegion deepCopy() {
		return new TiledTextureRegion(getWidth(), getHeight(), mTileCount);
	}
}
