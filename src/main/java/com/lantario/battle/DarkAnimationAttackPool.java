/*
 * Pools animated sprites cut from one tiled texture region, for attack animations that appear and
 * vanish often. New items are built at the origin with their own region copy, and a recycled item
 * loses its modifiers and update handlers, is hidden, leaves its parent and is reset, so nothing
 * carries over to its next use.
 */
package com.lantario.battle;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class DarkAnimationAttackPool extends GenericPool<AnimatedSprite> {

	private TiledTextureRegion mTextureRegion;
	private VertexBufferObjectManager vertexBufferObject;

	public DarkAnimationAttackPool(TiledTextureRegion pTextureRegion,
			VertexBufferObjectManager vertexBufferObject) {
		if (pTextureRegion == null) {
			throw new IllegalArgumentException(
					"The texture region must not be NULL");
		}

		mTextureRegion = pTextureRegion;
		this.vertexBufferObject = vertexBufferObject;

	}

	@Override
	protected AnimatedSprite onAllocatePoolItem() {
		return new AnimatedSprite(0, 0, mTextureRegion.deepCopy(),
				vertexBufferObject);
	}

	@Override
	protected void onHandleRecycleItem(final AnimatedSprite pPoolItem) {
		pPoolItem.clearEntityModifiers();
		pPoolItem.clearUpdateHandlers();
		pPoolItem.setVisible(false);
		// Detaching removes the item from the scene, so a pooled sprite is neither drawn nor
		// updated until it is attached again.
		pPoolItem.detachSelf();
		pPoolItem.reset();

	}

}
