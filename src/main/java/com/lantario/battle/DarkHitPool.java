/*
 * Reuses animated hit sprites built from one tiled region. An empty pool makes a new sprite at the
 * origin with a private copy of the region, and a sprite given back is cleaned of modifiers and
 * handlers, hidden, detached from its parent and reset before reuse.
 */
package com.lantario.battle;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class DarkHitPool extends GenericPool<AnimatedSprite> {

	private TiledTextureRegion mTextureRegion;
	private VertexBufferObjectManager vertexBufferObject;
	
	public DarkHitPool(TiledTextureRegion pTextureRegion,VertexBufferObjectManager vertexBufferObject) {
		if (pTextureRegion == null) {
			throw new IllegalArgumentException("The texture region must not be NULL");
		}

		mTextureRegion = pTextureRegion;
		this.vertexBufferObject =vertexBufferObject;
		
	}

	@Override
	protected AnimatedSprite onAllocatePoolItem() {
		return  new AnimatedSprite(0 , 0, mTextureRegion.deepCopy(), vertexBufferObject);
	} 

	@Override
	protected void onHandleRecycleItem(final AnimatedSprite pPoolItem) {
		pPoolItem.clearEntityModifiers();
		pPoolItem.clearUpdateHandlers();
		pPoolItem.setVisible(false);
		pPoolItem.detachSelf();
		// Reset runs last, after the sprite is hidden and detached, so it returns the item to its
		// base state while it is off screen.
		pPoolItem.reset();
		
	}
}
