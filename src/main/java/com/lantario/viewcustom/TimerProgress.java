package com.lantario.viewcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The experience bar of the main screen: a horizontal progress bar.
 */
public class TimerProgress extends ProgressBar {

	public TimerProgress(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
