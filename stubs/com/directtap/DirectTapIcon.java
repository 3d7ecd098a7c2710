package com.directtap;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for DirectTap's icon ad view: a plain, empty view.
 */
public class DirectTapIcon extends View {

	public DirectTapIcon(Context context) {
		super(context);
	}
}
