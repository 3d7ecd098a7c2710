// Stand-in for AndEngine (GLES2) MoveModifier: moves the position in a straight line.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class MoveModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final float mFromX, mToX, mFromY, mToY;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		super(pDuration);
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
	}

	/**
	 * Always linear here; AndEngine's MoveModifier can also take an ease function.
	 */
	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		pItem.setPosition(value(mFromX, mToX, pPercentageDone), value(mFromY, mToY, pPercentageDone));
	}

	@Override
	public MoveModifier deepCopy() {
		return new MoveModifier(getDuration(), mFromX, mToX, mFromY, mToY);
	}
}
