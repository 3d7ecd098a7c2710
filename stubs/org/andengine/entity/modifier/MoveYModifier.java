// Stand-in for AndEngine (GLES2) MoveYModifier: moves Y from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class MoveYModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final float mFrom, mTo;

	public MoveYModifier(final float pDuration, final float pFrom, final float pTo) {
		super(pDuration);
		mFrom = pFrom;
		mTo = pTo;
	}

	/**
	 * Always linear here; AndEngine's version can also take an ease function.
	 */
	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		pItem.setY(value(mFrom, mTo, pPercentageDone));
	}

	@Override
	public MoveYModifier deepCopy() {
		return new MoveYModifier(getDuration(), mFrom, mTo);
	}
}
