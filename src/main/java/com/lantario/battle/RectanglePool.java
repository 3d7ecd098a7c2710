/*
 * Pools 77 by 77 rectangles at the origin so they can be reused. When a rectangle is recycled it
 * loses its modifiers and handlers, is hidden, detached and reset.
 */
package com.lantario.battle;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class RectanglePool extends GenericPool<Rectangle> {

	private VertexBufferObjectManager vertexBufferObject;
	
	public RectanglePool(VertexBufferObjectManager vertexBufferObject) {
		this.vertexBufferObject =vertexBufferObject;
	}

	@Override
	protected Rectangle onAllocatePoolItem() {
		// Every pooled rectangle starts at this fixed 77 by 77 size.
		return  new Rectangle(0,0,77,77, vertexBufferObject);
	} 

	@Override
	protected void onHandleRecycleItem(final Rectangle pPoolItem) {
		pPoolItem.clearEntityModifiers();
		pPoolItem.clearUpdateHandlers();
		pPoolItem.setVisible(false);
		pPoolItem.detachSelf();
		pPoolItem.reset();
		
	}
}
