// Stand-in for AndEngine (GLES2) ScaleModifier: scales X and Y from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class ScaleModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final float mFromX, mToX, mFromY, mToY;

	public ScaleModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, pFrom, pTo);
	}

	public ScaleModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		super(pDuration);
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
	}

	/**
	 * Always linear here; AndEngine's ScaleModifier can also take an ease function.
	 */
	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		pItem.setScaleX(value(mFromX, mToX, pPercentageDone));
		pItem.setScaleY(value(mFromY, mToY, pPercentageDone));
	}

	@Override
	public ScaleModifier deepCopy() {
		return new ScaleModifier(getDuration(), mFromX, mToX, mFromY, mToY);
	}
}
