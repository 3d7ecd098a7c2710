/*
 * An ImageView that reports drag gestures to listeners that callers register. Touch events go to
 * onMove only when a move listener is set; otherwise, and whenever onMove declines an event, the
 * normal ImageView handling runs. isMove records whether a drag is under way. On release after a
 * drag, the move listener is told, and so is the out-up listener when the release point lies
 * outside the view. An externally set moveImage flag makes a release with no drag go to the up
 * listener. onUpReceive is a separate test of whether a release lands inside the view.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ImageView;

public class ImageViewCustom extends ImageView {

	private AdapterView.OnItemClickListener mOnItemReceiver;
	private OnTouchListener mOnItemMoveListener;
	private OnTouchListener mOnItemUpUpListener;
	private OnTouchListener mOnItemOutUpListener;
	private boolean moveImage;
	private boolean isMove = false;

	public ImageViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ImageViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewCustom(Context context) {
		super(context);
	}
	
	public void setOnItemUpListener(OnTouchListener listener) {
		mOnItemUpUpListener = listener;
	}
	public void setOnItemMoveListener(OnTouchListener listener) {
		mOnItemMoveListener = listener;
	}

	public void setOnItemUpOutListener(OnTouchListener listener) {
		mOnItemOutUpListener = listener;

	}

	public void setOnItemReceiverListener(AdapterView.OnItemClickListener listener) {
		mOnItemReceiver = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		// handled is always false at this point, so only the presence of a move listener decides
		// whether onMove sees the event first.
		if (mOnItemMoveListener != null && !handled) {
			handled = onMove(ev);
		}
		// onMove returns true only for ACTION_MOVE, so down and up events still reach the
		// ImageView's own handling.
		if (!handled) {
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}

	/**
	 * Returns true only for an ACTION_UP inside the view. Local touch coordinates are shifted by
	 * left and top so they compare with the bounds, which are in parent coordinates. For example,
	 * with left 100 and width 80, a touch at x 30 becomes 130, which is inside 100..180.
	 */
	public boolean onUpReceive(MotionEvent e) {
		if ((e.getAction()) == MotionEvent.ACTION_UP) {
			int x = (int) e.getX();
			int y = (int) e.getY();

			Rect viewRect = new Rect();
			int left = getLeft();
			int L1 = getRight();

			int top = getTop();
			int T1 = getBottom();

			viewRect.set(left, top, L1, T1);
			if (viewRect.contains(x + left, y + top)) {
				return true;
			}
		}

		return false;
	}

	public boolean onMove(MotionEvent event) {
		float xNow = event.getX();
		float yNow = event.getY();

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The first move after a release sets isMove; every move, including the first, is
			// passed to the listener.
			if(!isMove) {
				if (mOnItemMoveListener != null) {
					mOnItemMoveListener.onTouch(this, event);
					isMove = true;
				}
			}else {
				mOnItemMoveListener.onTouch(this, event);
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP && isMove) {
			int left = getLeft();
			int L1 = getRight();
			int top = getTop();
			int T1 = getBottom();
			Rect outsize = new Rect(left, top, L1, T1);
			if (mOnItemMoveListener != null) {
				mOnItemMoveListener.onTouch(this, event);
			}
			// For example, with left 100, a release at local x -5 tests 95, which is outside, so
			// the out-up listener fires after the move listener.
			if (!outsize.contains((int) xNow + left, (int) yNow + top) && mOnItemOutUpListener != null) {
				mOnItemOutUpListener.onTouch(this, event);
			}
			isMove = false;
			return false;
		} else if (event.getAction() == MotionEvent.ACTION_UP && moveImage) {
			mOnItemUpUpListener.onTouch(this, event);
			moveImage = false;
			return false;
		}

		return false;
	}

	public boolean isMoveImage() {
		return moveImage;
	}

	public void setMoveImage(boolean moveImage) {
		this.moveImage = moveImage;
	}
}
