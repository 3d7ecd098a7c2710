// Stand-in for AndEngine (GLES2) IOnSceneTouchListener: gets the touches no touch area consumed.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnSceneTouchListener {
	boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
}
