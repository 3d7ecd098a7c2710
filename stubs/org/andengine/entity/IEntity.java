// Stand-in for AndEngine (GLES2) IEntity: a node of the scene tree.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.IDisposable;

public interface IEntity extends IUpdateHandler, IDisposable {
	void attachChild(IEntity pEntity);

	boolean detachSelf();

	void detachChildren();

	IEntity getChildByIndex(int pIndex);

	int getChildCount();

	void registerEntityModifier(IEntityModifier pEntityModifier);

	void clearEntityModifiers();

	void clearUpdateHandlers();

	void setIgnoreUpdate(boolean pIgnoreUpdate);

	void setVisible(boolean pVisible);

	float getAlpha();

	void setAlpha(float pAlpha);

	float getY();

	void setX(float pX);

	void setY(float pY);

	void setPosition(float pX, float pY);

	float getScaleX();

	void setScaleX(float pScaleX);

	void setScaleY(float pScaleY);

	void setRotation(float pRotation);
}
