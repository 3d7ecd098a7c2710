package com.lantario.viewcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid of the team screen from which a monster is dragged. While a drag is on (setMoveGrip(true))
 * the grid does not scroll under the finger.
 */
public class ListViewDragDrop extends GridView {

	private boolean moveGrip = false;

	public ListViewDragDrop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMoveGrip(boolean moveGrip) {
		this.moveGrip = moveGrip;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (moveGrip && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
