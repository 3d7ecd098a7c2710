// Stand-in for AndEngine (GLES2) AlphaModifier: fades alpha from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class AlphaModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final float mFrom, mTo;

	public AlphaModifier(final float pDuration, final float pFrom, final float pTo) {
		super(pDuration);
		mFrom = pFrom;
		mTo = pTo;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		pItem.setAlpha(value(mFrom, mTo, pPercentageDone));
	}

	@Override
	public AlphaModifier deepCopy() {
		return new AlphaModifier(getDuration(), mFrom, mTo);
	}
}
