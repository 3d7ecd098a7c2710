// Stand-in for AndEngine (GLES2) AnimatedSprite: steps through the tiles of a tiled region every frame duration.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private final int mTileCount;
	private int mCurrentTileIndex;
	private boolean mAnimationRunning, mLoop;
	private long mFrameMillis;
	private float mMillisElapsed;
	private IAnimationListener mListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		mTileCount = pTiledTextureRegion.getTileCount();
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pCurrentTileIndex) {
		mCurrentTileIndex = pCurrentTileIndex;
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public void animate(final long pFrameDurationEach) {
		animate(pFrameDurationEach, true, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		animate(pFrameDurationEach, pLoop, null);
	}

	public void animate(final long pFrameDurationEach, final IAnimationListener pAnimationListener) {
		animate(pFrameDurationEach, true, pAnimationListener);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		mFrameMillis = Math.max(1, pFrameDurationEach);
		mLoop = pLoop;
		mListener = pAnimationListener;
		mMillisElapsed = 0;
		mCurrentTileIndex = 0;
		mAnimationRunning = true;
		if (mListener != null) {
			mListener.onAnimationStarted(this, pLoop ? -1 : 1);
		}
	}

	/**
	 * Unlike AndEngine's AnimatedSprite, this override never calls super.onManagedUpdate, so the
	 * base Entity update does not run for this sprite and only the tile stepping below happens.
	 */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (mAnimationRunning) {
			mMillisElapsed += pSecondsElapsed * 1000;
		}
		while (mAnimationRunning && mMillisElapsed >= mFrameMillis) {
			mMillisElapsed -= mFrameMillis;
			final IAnimationListener listener = mListener;
			final int oldIndex = mCurrentTileIndex;
			int newIndex = oldIndex + 1;
			if (newIndex >= mTileCount) {
				if (!mLoop) {
					mAnimationRunning = false;
					if (listener != null) {
						listener.onAnimationFinished(this);
					}
					return;
				}
				newIndex = 0;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, -1, -1);
				}
			}
			mCurrentTileIndex = newIndex;
			if (listener != null) {
				listener.onAnimationFrameChanged(this, oldIndex, newIndex);
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
