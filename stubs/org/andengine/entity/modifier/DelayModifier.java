// Stand-in for AndEngine (GLES2) DelayModifier: waits for its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class DelayModifier extends BaseModifier<IEntity> implements IEntityModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration);
	}

	@Override
	public DelayModifier deepCopy() {
		return new DelayModifier(getDuration());
	}
}
