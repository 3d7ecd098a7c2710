// Stand-in for AndEngine (GLES2) ITimerCallback: called when a TimerHandler fires.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
