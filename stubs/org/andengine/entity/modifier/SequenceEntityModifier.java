// Stand-in for AndEngine (GLES2) SequenceEntityModifier: runs its modifiers one after another; each one that ends goes through onModifierFinished(IModifier, IEntity).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.IModifier;

public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrentIndex;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		super(0);
		mModifiers = pModifiers;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float used = 0;
		do {
			if (mCurrentIndex >= mModifiers.length) {
				finish(pItem);
				break;
			}
			final IEntityModifier modifier = mModifiers[mCurrentIndex];
			used += modifier.onUpdate(pSecondsElapsed - used, pItem);
			if (modifier.isFinished()) {
				onModifierFinished(modifier, pItem);
			}
		} while (!isFinished() && used < pSecondsElapsed);
		return used;
	}

	/** Called as each child ends: moves on to the next one, or ends the sequence after the last. */
	public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
		mCurrentIndex++;
		if (mCurrentIndex >= mModifiers.length && !isFinished()) {
			finish(pItem);
		}
	}

	@Override
	public void reset() {
		super.reset();
		mCurrentIndex = 0;
		for (final IEntityModifier modifier : mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public SequenceEntityModifier deepCopy() {
		final IEntityModifier[] copies = new IEntityModifier[mModifiers.length];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = mModifiers[i].deepCopy();
		}
		return new SequenceEntityModifier(copies);
	}
}
