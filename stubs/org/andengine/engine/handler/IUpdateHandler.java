// Stand-in for AndEngine (GLES2) IUpdateHandler: something the engine ticks every frame.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
