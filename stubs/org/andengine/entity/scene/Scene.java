// Stand-in for AndEngine (GLES2) Scene: the root entity; hands touches to its touch areas, then to its listener.
package org.andengine.entity.scene;

import java.util.ArrayList;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<Sprite> mTouchAreas = new ArrayList<Sprite>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private Sprite mBoundTouchArea;

	public void registerTouchArea(final Sprite pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final Sprite pTouchArea) {
		return mTouchAreas.remove(pTouchArea);
	}

	public void clearTouchAreas() {
		mTouchAreas.clear();
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/** With binding, the move and up events of a gesture go only to the area the down event hit. */
	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public void setBackground(final SpriteBackground pBackground) {
	}

	public void back() {
	}

	public void clearChildScene() {
	}

	/** Topmost (last registered) touch area under the point first, then the scene listener. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		Sprite area = null;
		if (mBoundTouchArea != null && !pSceneTouchEvent.isActionDown()) {
			area = mBoundTouchArea;
		} else {
			mBoundTouchArea = null;
			for (int i = mTouchAreas.size() - 1; i >= 0 && area == null; i--) {
				if (mTouchAreas.get(i).contains(x, y)) {
					area = mTouchAreas.get(i);
				}
			}
			if (mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown()) {
				mBoundTouchArea = area;
			}
		}
		if (pSceneTouchEvent.isActionUp()) {
			mBoundTouchArea = null;
		}
		if (area != null && area.onAreaTouched(pSceneTouchEvent, x - area.getSceneX(), y - area.getSceneY())) {
			return true;
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
