// Stand-in for AndEngine (GLES2) BaseModifier: runs a modifier for its duration, ends on the exact target and tells its listeners.
package org.andengine.util.modifier;

import java.util.ArrayList;

public abstract class BaseModifier<T> implements IModifier<T> {
	private final ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>();
	private final float mDuration;
	private float mSecondsElapsed;
	private boolean mStarted, mFinished;

	protected BaseModifier(final float pDuration) {
		mDuration = pDuration;
	}

	public float getDuration() {
		return mDuration;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mStarted = mFinished = false;
	}

	@Override
	public void addModifierListener(final IModifierListener<T> pModifierListener) {
		mModifierListeners.add(pModifierListener);
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
				listener.onModifierStarted(this, pItem);
			}
		}
		return onManagedUpdate(pSecondsElapsed, pItem);
	}

	/** Interpolates over the duration; composites replace this. */
	protected float onManagedUpdate(final float pSecondsElapsed, final T pItem) {
		final float left = mDuration - mSecondsElapsed;
		if (pSecondsElapsed < left) {
			mSecondsElapsed += pSecondsElapsed;
			onSetValue(pItem, mSecondsElapsed / mDuration);
			return pSecondsElapsed;
		}
		mSecondsElapsed = mDuration;
		onSetValue(pItem, 1);
		finish(pItem);
		return Math.max(left, 0);
	}

	/** Applies the state at pPercentageDone (0 to 1, exactly 1 at the end). */
	protected void onSetValue(final T pItem, final float pPercentageDone) {
	}

	protected void finish(final T pItem) {
		mFinished = true;
		onModifierFinished(pItem);
	}

	protected void onModifierFinished(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
			listener.onModifierFinished(this, pItem);
		}
	}

	/** Exact at both ends: pFrom at 0 and pTo at 1. */
	protected static float value(final float pFrom, final float pTo, final float pPercentageDone) {
		return pFrom * (1 - pPercentageDone) + pTo * pPercentageDone;
	}
}
