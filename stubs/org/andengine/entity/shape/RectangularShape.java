// Stand-in for AndEngine (GLES2) RectangularShape: an entity with a width and height that can be hit by a touch.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

public abstract class RectangularShape extends Entity {
	private float mWidth, mHeight;

	protected RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(final float pWidth) {
		mWidth = pWidth;
	}

	public void setSize(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/** X of the left edge in scene coordinates (the parents' positions added). */
	public float getSceneX() {
		float x = getX();
		for (IEntity parent = getParent(); parent != null; parent = ((Entity) parent).getParent()) {
			x += ((Entity) parent).getX();
		}
		return x;
	}

	/** Y of the top edge in scene coordinates (the parents' positions added). */
	public float getSceneY() {
		float y = getY();
		for (IEntity parent = getParent(); parent != null; parent = ((Entity) parent).getParent()) {
			y += parent.getY();
		}
		return y;
	}

	public boolean contains(final float pX, final float pY) {
		final float x = getSceneX(), y = getSceneY();
		return pX >= x && pX <= x + mWidth && pY >= y && pY <= y + mHeight;
	}
}
