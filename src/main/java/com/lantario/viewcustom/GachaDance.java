/*
 * Animates a character made of separate body and thigh images that already sit in a layout passed
 * in. The constructor clears MonterActivity.mLLMain, finds the image views, may set default
 * artwork, builds every animation and starts the body and both thighs. No timer drives the loop:
 * the end callback of each thigh animation starts the next one, so the thighs keep chaining half a
 * cycle apart. The left-thigh chain also restarts the body swing every half cycle.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;

public class GachaDance extends View {

	private ImageView mBody;
	private ImageView mThight2;// vế trái
	private ImageView mThight;// vế phải
	private ImageView mLeg2;
	private ImageView mLeg;
	// ANIMATION
	private AnimationSet aniset;
	private AnimationSet aniset2;
	private RotateAnimation bodyRAnimLeft;
	private RotateAnimation bodyRAnimRight;
	private RotateAnimation bodyRAnimLeft2;
	private RotateAnimation bodyRAnimRight2;
	private TranslateAnimation bodyMoveBottom;
	private TranslateAnimation bodyMoveTop;

	private TranslateAnimation Thight2MoveBottom;
	private TranslateAnimation Thight2MoveTop;

	private TranslateAnimation Thight2MoveBottom2;
	private TranslateAnimation Thight2MoveTop2;

	private TranslateAnimation ThightMoveBottom;
	private TranslateAnimation ThightMoveTop;

	private TranslateAnimation ThightMoveBottom2;
	private TranslateAnimation ThightMoveTop2;

	/**
	 * Length in ms of each dance step; the body's bob timings are fifths of it, so changing it
	 * rescales the whole dance.
	 */
	private int timeBody = 300;
	private View mView = null;

	public GachaDance(Context $context, int secondOfDance, View view) {
		super($context);
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		mView = view;
		mBody = (ImageView) mView.findViewById(R.id.gacha_body);
		mThight2 = (ImageView) mView.findViewById(R.id.gacha_thight2);
		mThight = (ImageView) mView.findViewById(R.id.gacha_thight);
		mLeg2 = (ImageView) mView.findViewById(R.id.gacha_leg2);
		mLeg = (ImageView) mView.findViewById(R.id.gacha_leg);

		// phan chan
		if (secondOfDance <= 1) {
			mBody.setImageResource(R.drawable.full_body);
			mThight2.setImageResource(R.drawable.thight);
			mThight.setImageResource(R.drawable.thight);
			mLeg2.setImageResource(R.drawable.leg);
			mLeg.setImageResource(R.drawable.leg);
		}
		animationBody();
		// vế trái
		Thight2MoveBottom = new TranslateAnimation(0, 0, -21, 19);
		Thight2MoveBottom.setDuration(timeBody);
		Thight2MoveBottom.setFillAfter(true);
		Thight2MoveBottom.setAnimationListener(getAnimationListener(3));

		Thight2MoveTop = new TranslateAnimation(0, 0, 21, -19);
		Thight2MoveTop.setDuration(timeBody);
		Thight2MoveTop.setFillAfter(true);
		Thight2MoveTop.setAnimationListener(getAnimationListener(4));

		Thight2MoveBottom2 = new TranslateAnimation(0, 0, 19, 21);
		Thight2MoveBottom2.setDuration(timeBody);
		Thight2MoveBottom2.setFillAfter(true);
		Thight2MoveBottom2.setAnimationListener(getAnimationListener(33));

		Thight2MoveTop2 = new TranslateAnimation(0, 0, -19, -21);
		Thight2MoveTop2.setDuration(timeBody);
		Thight2MoveTop2.setFillAfter(true);
		Thight2MoveTop2.setAnimationListener(getAnimationListener(44));

		// vế phải
		ThightMoveBottom = new TranslateAnimation(0, 0, -21, 19);
		ThightMoveBottom.setDuration(timeBody);
		ThightMoveBottom.setFillAfter(true);
		ThightMoveBottom.setAnimationListener(getAnimationListener(5));

		ThightMoveTop = new TranslateAnimation(0, 0, 21, -19);
		ThightMoveTop.setDuration(timeBody);
		ThightMoveTop.setFillAfter(true);
		ThightMoveTop.setAnimationListener(getAnimationListener(6));

		ThightMoveBottom2 = new TranslateAnimation(0, 0, 19, 21);
		ThightMoveBottom2.setDuration(timeBody);
		ThightMoveBottom2.setFillAfter(true);
		ThightMoveBottom2.setAnimationListener(getAnimationListener(55));

		ThightMoveTop2 = new TranslateAnimation(0, 0, -19, -21);
		ThightMoveTop2.setDuration(timeBody);
		ThightMoveTop2.setFillAfter(true);
		ThightMoveTop2.setAnimationListener(getAnimationListener(66));

		mThight2.startAnimation(Thight2MoveBottom);
		mThight.startAnimation(ThightMoveTop);
	}

	private void animationBody() {
		// BODY
		// quay trái
		bodyRAnimLeft = new RotateAnimation(-20, 17,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.6f);
		bodyRAnimLeft.setDuration(timeBody);
		bodyRAnimLeft.setAnimationListener(getAnimationListener(1));

		// quay Phải
		bodyRAnimRight = new RotateAnimation(20, -17,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.6f);
		bodyRAnimRight.setDuration(timeBody);
		bodyRAnimRight.setAnimationListener(getAnimationListener(2));

		// quay lại trái

		bodyRAnimLeft2 = new RotateAnimation(17, 20,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.6f);
		bodyRAnimLeft2.setDuration(timeBody);

		// quay lại phải

		bodyRAnimRight2 = new RotateAnimation(-17, -20,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.6f);
		bodyRAnimRight2.setDuration(timeBody);

		// ANIMATION SET
		aniset = new AnimationSet(true);
		aniset2 = new AnimationSet(true);

		// With timeBody 300 each bob lasts 120 ms: bodyMoveTop runs from 60 to 180 ms and
		// bodyMoveBottom from 180 to 300 ms, so the body rises, then settles, within one step.
		bodyMoveBottom = new TranslateAnimation(0, 0, -4, 4);
		bodyMoveBottom.setDuration(timeBody * 2 / 5);
		bodyMoveBottom.setFillAfter(true);
		bodyMoveBottom.setStartOffset(timeBody * 3 / 5);

		bodyMoveTop = new TranslateAnimation(0, 0, 4, -4);
		bodyMoveTop.setDuration(timeBody * 2 / 5);
		bodyMoveTop.setFillAfter(true);
		bodyMoveTop.setStartOffset(timeBody / 5);

		// Both sets hold the same two bob objects and differ only in the rotation: the left swing
		// in aniset, the right swing in aniset2.
		aniset.addAnimation(bodyMoveTop);
		aniset.addAnimation(bodyMoveBottom);
		aniset.addAnimation(bodyRAnimLeft);

		aniset2.addAnimation(bodyMoveTop);
		aniset2.addAnimation(bodyMoveBottom);
		aniset2.addAnimation(bodyRAnimRight);

		mBody.startAnimation(aniset2);
	}

	/**
	 * Returns a listener tied to a step code. Only onAnimationEnd acts, starting the next
	 * animation for that code; this is what chains the dance.
	 */
	private Animation.AnimationListener getAnimationListener(final int type) {
		Animation.AnimationListener aml = new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				switch (type) {
				case 1:

					break;

				default:
					break;
				}

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				switch (type) {
				case 1:
					mBody.startAnimation(bodyRAnimLeft2);
					break;
				case 2:
					mBody.startAnimation(bodyRAnimRight2);
					break;
				case 3:
					mThight2.startAnimation(Thight2MoveBottom2);
					break;
				case 4:

					mThight2.startAnimation(Thight2MoveTop2);
					break;
				case 5:
					mThight.startAnimation(ThightMoveBottom2);
					break;
				case 6:
					mThight.startAnimation(ThightMoveTop2);
					break;
				// Code 33 ends the left thigh's down half, so the body takes its left swing as the
				// thigh rises; code 44 does the reverse with aniset2.
				case 33:
					mBody.startAnimation(aniset);
					mThight2.startAnimation(Thight2MoveTop);
					break;
				case 44:
					mBody.startAnimation(aniset2);
					mThight2.startAnimation(Thight2MoveBottom);
					break;
				case 55:
					mThight.startAnimation(ThightMoveTop);
					break;
				case 66:
					mThight.startAnimation(ThightMoveBottom);
					break;
				default:
					break;
				}

			}
		};
		return aml;
	}
	
	/**
	 * Returns this GachaDance object itself, not the layout passed to the constructor.
	 */
	public View getView() {
		return this;
	}
}
