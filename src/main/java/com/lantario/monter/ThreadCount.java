package com.lantario.monter;

import android.os.Handler;
import android.widget.ProgressBar;

/**
 * Moves a progress bar step by step from one value to another on its own thread, then sends the
 * handler an empty message. ProgressBar posts its own redraw, so it may be set from here.
 */
public class ThreadCount extends Thread {

	private static final long STEP_MILLIS = 20;
	private final int numBefore;
	private final int numLater;
	private final Handler han;
	private final ProgressBar progressBar;

	public ThreadCount(int numBefore, int numLater, Handler han, ProgressBar progressBar) {
		this.numBefore = numBefore;
		this.numLater = numLater;
		this.han = han;
		this.progressBar = progressBar;
	}

	@Override
	public void run() {
		int step = numLater >= numBefore ? 1 : -1;
		for (int i = numBefore; i != numLater + step; i += step) {
			progressBar.setProgress(i);
			try {
				Thread.sleep(STEP_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (han != null) {
			han.sendEmptyMessage(0);
		}
	}
}
