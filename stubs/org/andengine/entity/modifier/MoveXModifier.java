// Stand-in for AndEngine (GLES2) MoveXModifier: moves X from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class MoveXModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final float mFrom, mTo;

	public MoveXModifier(final float pDuration, final float pFrom, final float pTo) {
		super(pDuration);
		mFrom = pFrom;
		mTo = pTo;
	}

	/**
	 * Always linear here; AndEngine's version can also take an ease function.
	 */
	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		pItem.setX(value(mFrom, mTo, pPercentageDone));
	}

	@Override
	public MoveXModifier deepCopy() {
		return new MoveXModifier(getDuration(), mFrom, mTo);
	}
}
