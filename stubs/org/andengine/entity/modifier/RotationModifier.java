// Stand-in for AndEngine (GLES2) RotationModifier: turns the rotation from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class RotationModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final float mFrom, mTo;

	public RotationModifier(final float pDuration, final float pFrom, final float pTo) {
		super(pDuration);
		mFrom = pFrom;
		mTo = pTo;
	}

	/**
	 * Always linear here; AndEngine's RotationModifier can also take an ease function.
	 */
	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		pItem.setRotation(value(mFrom, mTo, pPercentageDone));
	}

	@Override
	public RotationModifier deepCopy() {
		return new RotationModifier(getDuration(), mFrom, mTo);
	}
}
