/*
 * Pools plain sprites that share one texture region, so they can be reused instead of rebuilt each
 * time. The pool hands out a new sprite at the origin when it is empty, and a returned sprite is
 * stripped of modifiers and handlers, hidden, detached and reset before it can be handed out
 * again.
 */
package com.lantario.battle;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class AuraPool extends GenericPool<Sprite> {

	private ITextureRegion mTextureRegion;
	private VertexBufferObjectManager vertexBufferObject;
	
	public AuraPool(ITextureRegion pTextureRegion,VertexBufferObjectManager vertexBufferObject) {
		if (pTextureRegion == null) {
			throw new IllegalArgumentException("The texture region must not be NULL");
		}

		mTextureRegion = pTextureRegion;
		this.vertexBufferObject =vertexBufferObject;
	}

	@Override
	protected Sprite onAllocatePoolItem() {
		// A deep copy per sprite keeps changes made to one sprite's region from reaching the
		// others.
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
