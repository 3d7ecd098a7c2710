package com.lantario.viewcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Holds views side by side (the main screen and the side menu), each sized by a SizeCallback once
 * the scroll view has its size. It scrolls only from code, never under the finger.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface SizeCallback {
		/**
		 * Puts the width and height of view idx into dims, given the scroll view's w and h.
		 */
		void getViewSize(int idx, int w, int h, int[] dims);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Adds the children at once to the one child of this view (a horizontal LinearLayout), as wide
	 * as the screen until the first layout gives their sizes, then shows child scrollToViewIdx.
	 */
	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		ViewGroup parent = (ViewGroup) getChildAt(0);
		int width = getResources().getDisplayMetrics().widthPixels;
		for (View child : children) {
			parent.addView(child, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] dims = new int[2];
				int scrollX = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setLayoutParams(new LinearLayout.LayoutParams(dims[0], dims[1]));
					if (i < scrollToViewIdx) {
						scrollX += dims[0];
					}
				}
				final int x = scrollX;
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(x, 0);
					}
				});
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
