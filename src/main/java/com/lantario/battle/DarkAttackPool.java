/*
 * Keeps a supply of static sprites for one texture region so attack effects can be reused rather
 * than created each frame. Each allocation copies the region for its sprite, and recycling clears
 * modifiers and handlers, hides the sprite, detaches it and resets it.
 */
package com.lantario.battle;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class DarkAttackPool extends GenericPool<Sprite> {

	private ITextureRegion mTextureRegion;
	private VertexBufferObjectManager vertexBufferObject;
	
	public DarkAttackPool(ITextureRegion pTextureRegion,VertexBufferObjectManager vertexBufferObject) {
		// A null region is refused up front; otherwise allocation would fail later inside
		// onAllocatePoolItem.
		if (pTextureRegion == null) {
			throw new IllegalArgumentException("The texture region must not be NULL");
		}

		mTextureRegion = pTextureRegion;
		this.vertexBufferObject =vertexBufferObject;
	}

	@Override
	protected Sprite onAllocatePoolItem() {
		return  new Sprite(0 , 0, mTextureRegion.deepCopy(),vertexBufferObject);
	} 
	
	@Override
	protected void onHandleRecycleItem(final Sprite pPoolItem) {
		pPoolItem.clearEntityModifiers();
		pPoolItem.clearUpdateHandlers();
		pPoolItem.setVisible(false);
		pPoolItem.detachSelf();
		pPoolItem.reset();
		
	}
}
