/*
 * Plays a staged gacha reveal on views inflated from gacha_normal, then opens a GachaResultView.
 * The constructor scales motion against a 720x1280 screen, picks the ball images from monster
 * rates, and starts the crystal and thigh animations. Each later stage is started from a listener
 * made by getAnimationListener2, whose step number decides what happens when the animation ends
 * (or, for step 3, starts). The chain runs 3 to 4 (head turn) to 5 (balls, ending in 9 or 6) to 6
 * (fade and reveal, then 8) to 10, and step 3's start also launches the body bob whose end, step
 * 1, shakes the body. mCountBall (1 or 11) sets how many balls fly, and indexBall is state shared
 * across step 9 calls.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Logger;

import java.util.ArrayList;

/**
 * The visible content is mView, the layout inflated in the constructor and returned by getView;
 * every animation runs on views inside it.
 */
public class GachaVibrate extends View{
	private ArrayList<ObjMonter>mMonsterList;
	private Context mContext;
	private View mView;
	private ImageView mMonster,mLv,mBody2,mHead2,mLag2,mLag,mThight,mThight2,mBody,
				mThan,mNap,mCrystal;
	/**
	 * mScaleW and mScaleH compare the screen to 720x1280 and mScaleCenter is width over height,
	 * e.g. a 1080x1920 screen gives 1.5, 1.5 and 0.5625.
	 */
	private float height,wwidth,mScaleW,mScaleH,mScaleCenter;
	private TranslateAnimation Thight2MoveBottom,Thight2MoveTop,Thight2MoveTop2;
	private RotateAnimation bodyRAnimLeft,bodyRAnimLeft2;
	/**
	 * timeBody is the base length in milliseconds from which every delay and duration below is
	 * derived; mType2 and mCurrentMonster are only forwarded to GachaResultView.
	 */
	private int timeBody = 1000,mType2,mCurrentMonster;
	private AnimationSet aniset,aniset01,aniset2;
	private TranslateAnimation bodyMoveBottom2,bodyMoveTop2;
	
	/**
	 * Index of the next extra ball to hide; step 9 raises it once per finished ball, so it runs
	 * from 0 to 10.
	 */
	private int  indexBall;
	/**
	 * Ten slots for the extra balls made in step 5 when eleven are drawn; ball j goes in slot j-1.
	 */
	private ImageView []mLv2;
	private LayoutInflater layoutInflater;
	/**
	 * mType above 2 selects eleven balls. The list is read at index 0, at its last index, and, for
	 * eleven balls, at indices 0 to 9.
	 */
	public GachaVibrate(Context context,ArrayList<ObjMonter>monsterList,int currentMonster,int mType){
		super(context);
		mLv2 = new ImageView[10];
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		mContext = context;
		mType2 = mType;
		mCurrentMonster = currentMonster;
		height = mContext.getResources().getDisplayMetrics().heightPixels;
		wwidth =  mContext.getResources().getDisplayMetrics().widthPixels;
		mScaleW =  wwidth/720;
		mScaleH = height/1280;
		mScaleCenter = wwidth/height;
		mMonsterList = monsterList;
			layoutInflater = (LayoutInflater) context       
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so nothing shows until the caller attaches the result of
			// getView.
			mView = layoutInflater.inflate(R.layout.gacha_normal, null);
		mBody=(ImageView)mView.findViewById(R.id.gacha_body);
		mThight2=(ImageView)mView.findViewById(R.id.gacha_thight2);
		mThight=(ImageView)mView.findViewById(R.id.gacha_thight);
		mLag2=(ImageView)mView.findViewById(R.id.gacha_leg2);
		mLag=(ImageView)mView.findViewById(R.id.gacha_leg);
		mBody2=(ImageView)mView.findViewById(R.id.gacha_body2);
		mHead2=(ImageView)mView.findViewById(R.id.gacha_head2);
		mMonster = (ImageView)mView.findViewById(R.id.gacha_monster);
		mLv =(ImageView)mView.findViewById(R.id.gacha_lv);
		mThan = (ImageView)mView.findViewById(R.id.gacha_than);
		mNap  = (ImageView) mView.findViewById(R.id.gacha_nap);
		// With a null or empty list the constructor stops here: mCrystal stays null, no animation
		// starts and no click listener is set, though getView still returns the layout.
		if (monsterList==null||monsterList.size()<1 ) {
			return;
		}
		// The large avatar comes from the first monster, while the main ball's images come from
		// the last monster's rate.
		mMonster.setImageBitmap(monsterList.get(0).getmAvataFull());
		changeBall(monsterList.get(monsterList.size()-1).getmRate());
		// Types above 2 draw eleven balls and the rest one; type 1 also swaps in the drawable body
		// parts, other single-ball types keep the layout's images.
		if (mType>2) {
			mCountBall = 11;
		}else {
			mCountBall = 1;
			if (mType==1) {
				mBody2.setImageResource(R.drawable.body);
				mHead2.setImageResource(R.drawable.head);
				mBody.setImageResource(R.drawable.full_body);
				mThight2.setImageResource(R.drawable.thight);
				mThight.setImageResource(R.drawable.thight);
				mLag2.setImageResource(R.drawable.leg);
				mLag.setImageResource(R.drawable.leg);
			}
		}
	
			mCrystal = (ImageView)mView.findViewById(R.id.gacha_crystal);
			// The crystal shrinks to 70% while sliding down and right over timeBody, fading out in
			// its last fifth (offset 800 ms, length 200 ms); listener 7 hides it when the set
			// ends.
			AnimationSet anset = new AnimationSet(true);
			Animation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(timeBody/5);
			alphaAnimation.setStartOffset(timeBody*4/5);
			anset.addAnimation(alphaAnimation);
			
			ScaleAnimation sa = new ScaleAnimation(1f,
					0.7f, 1f,
					0.7f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
				// Length grows with screen width, e.g. a 1080 px wide screen gives 1.5 × 1000 =
				// 1500 ms.
				sa.setDuration((long)(mScaleW*timeBody));
				anset.addAnimation(sa);
				anset.setAnimationListener(getAnimationListener2(7));
		
				TranslateAnimation bodyMoveBottom ;
				// Exact float match for a 2:3 screen: 720x1080 drops the crystal 2/3 × 640 ×
				// 0.84375 = 360 px, while 720x1280 takes the else branch and drops 600 px.
				if ((float)2/3==mScaleCenter) {
					bodyMoveBottom	= new TranslateAnimation(
							0,
							mScaleW*430,
							0,
							mScaleCenter*640 * mScaleH);
				}else {
					bodyMoveBottom	= new TranslateAnimation(
						0,
						mScaleW*430,
						0,
						600* mScaleH);
				}
				bodyMoveBottom.setDuration(timeBody);
				bodyMoveBottom.setFillAfter(true);
				anset.addAnimation(bodyMoveBottom);
				mCrystal.startAnimation(anset);
				// animationThight2 starts the thigh sets now; animationBody2 only builds aniset01,
				// which the step-3 start callback later runs on mBody.
				animationThight2();
				animationBody2();
		
			// Tapping anywhere on the layout opens the result view at once, as step 10 does when
			// the animation finishes.
			mView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GachaResultView mGachaResult = new GachaResultView(mContext,mType2,mMonsterList,mCurrentMonster);
					MonterActivity.addView(mGachaResult.getView(), mContext);
				}
			});
		}
		/**
		 * The default 11 only remains when the constructor returns early; otherwise it is set to 1
		 * or 11 from the type.
		 */
		private int mCountBall = 11;
		/**
		 * Rates 1 to 3 pick the lv1 ball, nap and than images, 4 picks lv4, and any other value,
		 * including 0 or 5, picks lv5.
		 */
		private void changeBall(int type){
			switch (type) {
			case 1:
			case 2:
			case 3:
				mLv.setImageResource(R.drawable.lv1);
				mNap.setImageResource(R.drawable.lv1_nap);
				mThan.setImageResource(R.drawable.lv1_than);
				break;
			case 4:
				mLv.setImageResource(R.drawable.lv4);
				mNap.setImageResource(R.drawable.lv4_nap);
				mThan.setImageResource(R.drawable.lv4_than);
				break;
			default:
				mLv.setImageResource(R.drawable.lv5);
				mNap.setImageResource(R.drawable.lv5_nap);
				mThan.setImageResource(R.drawable.lv5_than);
				break;
			}
		}
		/**
		 * Same rate mapping as changeBall but returns only the ball drawable, for the extra balls
		 * made in step 5.
		 */
		private int changeBall2(int type){
			int mR =R.drawable.lv1;
			switch (type) {
			case 1:
			case 2:
			case 3:
				mR = R.drawable.lv1;
				break;
			case 4:
				mR = R.drawable.lv4;
				
				break;
			default:
				mR = R.drawable.lv5;
				break;
			}
			return mR;
		}
		/**
		 * Builds but does not start the body bob: down 40 scaled px over 250 ms, back up over 1000
		 * ms, the set delayed by 1000 ms; its end triggers step 1, the shake.
		 */
		private void animationBody2(){
		bodyMoveBottom2= new TranslateAnimation(
				0,
				0,
				mScaleW*-20,
				mScaleW*20);
		bodyMoveBottom2.setDuration(timeBody/4);
		bodyMoveBottom2.setFillAfter(true);
		
		bodyMoveTop2= new TranslateAnimation(
				0,
				0,
				mScaleW*20,
				mScaleW*-20);
		bodyMoveTop2.setDuration(timeBody);
		bodyMoveTop2.setFillAfter(true);
		bodyMoveTop2.setStartOffset(timeBody/4);
		aniset01 = new AnimationSet(true);
		aniset01.addAnimation(bodyMoveBottom2);
		aniset01.addAnimation(bodyMoveTop2);
		aniset01.setAnimationListener(getAnimationListener2(1));
		aniset01.setStartOffset(timeBody);
		}
		/**
		 * Both thighs bob alike (down 20 scaled px in 250 ms, up over 1000 ms, after a 500 ms
		 * delay) and start at once, but only mThight2's set carries listener 3.
		 */
		private void animationThight2(){
			Thight2MoveBottom= new TranslateAnimation(
					0,
					0,
					mScaleW*-10,
					mScaleW*10);
			Thight2MoveBottom.setDuration(timeBody/4);
			Thight2MoveBottom.setFillAfter(true);
			
			Thight2MoveTop= new TranslateAnimation(
					0,
					0,
					mScaleW*10,
					mScaleW*-10);
			Thight2MoveTop.setDuration(timeBody);
			Thight2MoveTop.setFillAfter(true);
			Thight2MoveTop.setStartOffset(timeBody/4);
			aniset = new AnimationSet(true);
			aniset2 = new AnimationSet(true);
	
			aniset.addAnimation(Thight2MoveBottom);
			aniset.addAnimation(Thight2MoveTop);
			aniset.setAnimationListener(getAnimationListener2(3));
			aniset2.setStartOffset(timeBody / 2);
			aniset.setStartOffset(timeBody / 2);
			TranslateAnimation thightMoveBottom = new TranslateAnimation(
					0,
					0,
					mScaleW*-10,
					mScaleW*10);
			thightMoveBottom.setDuration(timeBody/4);
			thightMoveBottom.setFillAfter(true);
			TranslateAnimation thightMoveTop = new TranslateAnimation(
					0,
					0,
					mScaleW*10,
					mScaleW*-10);
			thightMoveTop.setDuration(timeBody);
			thightMoveTop.setFillAfter(true);
			thightMoveTop.setStartOffset(timeBody/4);
			aniset2.addAnimation(thightMoveBottom);
			aniset2.addAnimation(thightMoveTop);
			mThight2.startAnimation(aniset);
			mThight.startAnimation(aniset2);
		}
		
		// Each step starts the next stage of the gacha animation when its animation ends.
		private Animation.AnimationListener getAnimationListener2(final int step) {
			// The captured step chooses the behaviour; only step 3 reacts on start, the others act
			// on end, and an unmatched step does nothing.
			Animation.AnimationListener aml = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					switch (step) {
					case 3:
						// Relies on animationBody2 having built aniset01 in the constructor.
						mBody.startAnimation(aniset01);
						break;

					default:
						break;
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation ended) {
					TranslateAnimation Thight2MoveBottom1, Thight2MoveTop1;
					switch (step) {
					// After the body bob: a slow 2000 ms drop of 40 unscaled px, then a quick 166
					// ms rise at 2500 ms, combined with the shake below.
					case 1:
						Thight2MoveBottom1 = new TranslateAnimation(
								0, 0, -20, 20);
						Thight2MoveBottom1.setDuration(timeBody * 2);
						Thight2MoveBottom1.setFillAfter(true);

						Thight2MoveTop1 = new TranslateAnimation(
								0, 0, 20, -20);
						Thight2MoveTop1.setDuration(timeBody / 6);
						Thight2MoveTop1.setFillAfter(true);
						Thight2MoveTop1.setStartOffset(timeBody * 2
								+ timeBody / 2);
						AnimationSet aniset03 = new AnimationSet(true);
						aniset03.addAnimation(Thight2MoveBottom1);
						aniset03.addAnimation(Thight2MoveTop1);
						// shake the body from side to side
						for (int j = 0; j < 80; j++) {
							if (j == 0) {
								bodyRAnimLeft = new RotateAnimation(0f, -5f,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);
							} else if (j == (80 - 1)) {
								bodyRAnimLeft = new RotateAnimation(0f, 5f,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);
							} else if (j % 2 != 0) {
								bodyRAnimLeft = new RotateAnimation(-5f, 5f,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);
							} else {
								bodyRAnimLeft = new RotateAnimation(5f, -5f,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);
							}
							bodyRAnimLeft.setDuration(timeBody / 30);
							bodyRAnimLeft.setStartOffset(timeBody * j / 30);
							aniset03.addAnimation(bodyRAnimLeft);
						}
						mBody.startAnimation(aniset03);
						Logger.error("a", "b");
						break;
					// Second thigh bob: both thighs drop 40 scaled px over 2000 ms and snap back
					// in 166 ms at 2500 ms; only aniset3 has listener 4, which turns the head.
					case 3:
						TranslateAnimation Thight2MoveBottom = new TranslateAnimation(0, 0, -20
								* mScaleW, 20 * mScaleW);
						Thight2MoveBottom.setDuration(timeBody * 2);
						Thight2MoveBottom.setFillAfter(true);

						TranslateAnimation Thight2MoveTop = new TranslateAnimation(0, 0, 20
								* mScaleW, -20 * mScaleW);
						Thight2MoveTop.setDuration(timeBody / 6);
						Thight2MoveTop.setFillAfter(true);
						Thight2MoveTop.setStartOffset(timeBody * 2
								+ timeBody / 2);
						AnimationSet aniset3 = new AnimationSet(true);
						AnimationSet aniset4 = new AnimationSet(true);
						aniset3.addAnimation(Thight2MoveBottom);
						aniset3.addAnimation(Thight2MoveTop);
						aniset3.setAnimationListener(getAnimationListener2(4));
						aniset4.addAnimation(Thight2MoveBottom);
						aniset4.addAnimation(Thight2MoveTop);
						mThight2.startAnimation(aniset3);
						mThight.startAnimation(aniset4);
						break;
					case 4: // turn the head
						// Swaps the one-piece body for the separate body and head so the head can
						// rotate alone.
						mBody2.setVisibility(VISIBLE);
						mHead2.setVisibility(VISIBLE);
						mBody.setVisibility(INVISIBLE);

						// The head turns to 90 degrees in 500 ms about a point at 90% of its width
						// and height; this first rotation carries listener 5, which releases the
						// balls.
						bodyRAnimLeft = new RotateAnimation(0f, 90f,
								Animation.RELATIVE_TO_SELF, 0.9f,
								Animation.RELATIVE_TO_SELF, 0.9f);
						bodyRAnimLeft.setDuration(timeBody / 2);
						bodyRAnimLeft.setAnimationListener(getAnimationListener2(5));

						AnimationSet aniset04 = new AnimationSet(true);
						aniset04.addAnimation(bodyRAnimLeft);

						bodyRAnimLeft = new RotateAnimation(0f, 0f,
								Animation.RELATIVE_TO_SELF, 0.9f,
								Animation.RELATIVE_TO_SELF, 0.9f);
						bodyRAnimLeft.setDuration(timeBody);
						bodyRAnimLeft.setStartOffset(timeBody / 2);
						aniset04.addAnimation(bodyRAnimLeft);

						bodyRAnimLeft = new RotateAnimation(0f, -90f,
								Animation.RELATIVE_TO_SELF, 0.9f,
								Animation.RELATIVE_TO_SELF, 0.9f);
						bodyRAnimLeft.setDuration(timeBody);
						// The turn to -90 waits for the balls: 1500 ms plus 200 ms per ball, so
						// 1700 ms with one ball and 3700 ms with eleven.
						bodyRAnimLeft.setStartOffset(timeBody
								+ timeBody / 2
								+ (mCountBall * timeBody) / 5);
						aniset04.addAnimation(bodyRAnimLeft);

						mHead2.startAnimation(aniset04);
						break;
					case 5:
						mLv.setVisibility(VISIBLE);
						AnimationSet aset ;
						// With eleven balls the main ball launches last (delay 2200 ms) and ten
						// new ImageViews join gacha_rlt, ball j delayed 200j ms.
						if (mCountBall==11) {
						aset =	animationBall(timeBody*11/5, 11*2);
							for (int j = 1; j <11; j++) {
								mLv2[j-1] = new ImageView(mContext);
								// Extra balls take their images from monsters 0 to 9, while mLv
								// was set from the last monster in the constructor.
								mLv2[j-1].setImageResource(changeBall2(mMonsterList.get(j-1).getmRate()));
								RelativeLayout rl = (RelativeLayout)mView.findViewById(R.id.gacha_rlt);
								android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								rl.addView(mLv2[j-1], lp);
								AnimationSet aset2;
						aset2 =	animationBall(timeBody*j/5, j*2);
								mLv2[j-1].startAnimation(aset2);
							}
						}else {
					// A lone ball starts at once but is still passed index 11 (mX 22), so it takes
					// the main-ball path in animationBall and ends with step 6.
					aset =	animationBall(0, 11*2);
						}
						mLv.startAnimation(aset);
						break;
					case 6:
						// One alpha instance fades all seven figure views in 200 ms; a plain fade
						// is not kept after it ends, so listener 8 sets them invisible.
						AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
						alphaAnimation.setDuration(timeBody/5);
						alphaAnimation.setAnimationListener(getAnimationListener2(8));
						mLag2.startAnimation(alphaAnimation);
						mLag.startAnimation(alphaAnimation);
						mThight.startAnimation(alphaAnimation);
						mThight2.startAnimation(alphaAnimation);
						mBody.startAnimation(alphaAnimation);
						mBody2.startAnimation(alphaAnimation);
						mHead2.startAnimation(alphaAnimation);
						mLv.setVisibility(INVISIBLE);
						
						// mThan spins 180 degrees left over 2000 ms while moving left a fifth of
						// the screen in the first 500 ms and half the screen from 500 to 2500 ms;
						// the zero move from 2000 to 4000 ms adds no motion.
						bodyRAnimLeft2 = new RotateAnimation(0f, -180f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
						
						bodyRAnimLeft2.setInterpolator(new LinearInterpolator());
						bodyRAnimLeft2.setDuration(timeBody*2);
						
						TranslateAnimation Thight2MoveHere = new TranslateAnimation(
								0, 0, 0, 0);
						Thight2MoveHere.setDuration(timeBody*2);
						Thight2MoveHere.setFillAfter(true);
						Thight2MoveHere.setStartOffset(timeBody + timeBody);
						Thight2MoveTop2 = new TranslateAnimation(
								0, -(wwidth/2), 0, 0);
						Thight2MoveTop2.setDuration(timeBody*2);
						Thight2MoveTop2.setFillAfter(false);
						Thight2MoveTop2.setStartOffset(timeBody/2);
						Thight2MoveTop2.setInterpolator(new LinearInterpolator());
						 TranslateAnimation Thight2MoveTop3 = new TranslateAnimation(
								0, -(wwidth/5), 0, 0);
						Thight2MoveTop3.setDuration(timeBody/2);
						Thight2MoveTop3.setFillAfter(false);
						Thight2MoveTop3.setInterpolator(new LinearInterpolator());
						AnimationSet aset1 = new AnimationSet(false);
						aset1.addAnimation(bodyRAnimLeft2);
						aset1.addAnimation(Thight2MoveTop2);
						aset1.addAnimation(Thight2MoveTop3);
						aset1.addAnimation(Thight2MoveHere);
						aset1.setInterpolator(new LinearInterpolator());
						mThan.startAnimation(aset1);
					    bodyRAnimLeft2 = 
						new RotateAnimation(0f, 180f,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
					    bodyRAnimLeft2.setInterpolator(new LinearInterpolator());
					    bodyRAnimLeft2.setDuration(timeBody*2);
					    
						// mNap mirrors mThan to the right and shares the same zero-move animation,
						// so the two pieces part in opposite directions.
						Thight2MoveTop2 = new TranslateAnimation(
								0, wwidth/2, 0, 0);
						Thight2MoveTop2.setDuration(timeBody*2);
						Thight2MoveTop2.setFillAfter(false);
						Thight2MoveTop2.setStartOffset(timeBody/2);
						Thight2MoveTop2.setInterpolator(new LinearInterpolator());
						
						Thight2MoveTop3 = new TranslateAnimation(
								0, wwidth/5, 0, 0);
						Thight2MoveTop3.setDuration(timeBody/2);
						Thight2MoveTop3.setFillAfter(false);
						Thight2MoveTop3.setInterpolator(new LinearInterpolator());
						AnimationSet aset2 = new AnimationSet(false);
						aset2.addAnimation(bodyRAnimLeft2);
						aset2.addAnimation(Thight2MoveTop2);
						aset2.addAnimation(Thight2MoveTop3);
						aset2.addAnimation(Thight2MoveHere);
						aset2.setFillBefore(true);
						mNap.startAnimation(aset2);
						// The monster fades in over 500 ms while growing from a quarter to full
						// size over 2000 ms; the scale carries listener 10.
						mMonster.setVisibility(View.VISIBLE);
						AnimationSet anisets = new AnimationSet(false);
						ScaleAnimation animation = new ScaleAnimation(0.25f,
								1.0f, 0.25f,
								1.0f,Animation.RELATIVE_TO_SELF,0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						animation.setDuration(timeBody*2);
						animation.setAnimationListener(getAnimationListener2(10));
						AlphaAnimation	alphaAnimation2 = new AlphaAnimation(0,1);
						alphaAnimation2.setDuration(timeBody/2);
						anisets.addAnimation(animation);
						anisets.addAnimation(alphaAnimation2);
						mMonster.startAnimation(anisets);
						break;
					case 7:
						mCrystal.setVisibility(INVISIBLE);
						break;
					case 8:
						mBody2.setVisibility(INVISIBLE);
						mHead2.setVisibility(INVISIBLE);
						mLag2.setVisibility(INVISIBLE);
						mLag.setVisibility(INVISIBLE);
						mThight.setVisibility(INVISIBLE);
						mThight2.setVisibility(INVISIBLE);
						mThan.setVisibility(INVISIBLE);
						mNap.setVisibility(INVISIBLE);
						break;
						// Relies on the extra balls ending in index order, which holds because
						// every part of ball k's set ends later as k grows.
						case 9:
							mLv2[indexBall].setVisibility(INVISIBLE);
							indexBall++;
							break;
								case 10:
							// Opens the result screen with the same arguments the click listener
							// uses.
							GachaResultView mGachaResult = new GachaResultView(mContext,mType2,mMonsterList,mCurrentMonster);
							MonterActivity.addView(mGachaResult.getView(), mContext);
							break;
					}
				}

				// mX is twice the ball index k, and k = 11 marks the main ball. Every ball fades
				// in over 500 ms and spins at 200 ms a turn from the start: 11 + k turns when
				// delayed, 11 with no delay.
				private AnimationSet animationBall(int timeDelay, int mX) {
					Animation alphaAnimation = new AlphaAnimation(0, 1);
					alphaAnimation.setDuration(timeBody / 2);
					alphaAnimation.setStartOffset(timeDelay);
					AnimationSet aset = new AnimationSet(false);
					float endX,endY;
					// Extra balls fly up past the top of mLv to a slot left of it, a tenth of the
					// screen apart: on a 720 px screen ball 1 ends 720 px left and ball 10 72 px
					// left. The main ball rises straight up by nine tenths of its top offset.
					if (mX/2<11) {
						endX=(mX/2-11)*((wwidth)/10);
						endY= -(mLv.getTop() + mLv.getHeight());
					}else {
						endX=(0);
						endY= -(mLv.getTop() - mLv.getTop()/10);
					}
					TranslateAnimation Thight2MoveTop2 = new TranslateAnimation(
							0,endX, 0, endY);
					Thight2MoveTop2.setDuration(timeBody);
					Thight2MoveTop2.setFillAfter(false);
					Thight2MoveTop2.setStartOffset(timeDelay);
					RotateAnimation bodyRAnimLeft2 =  new RotateAnimation(0f, 360f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					bodyRAnimLeft2.setInterpolator(new LinearInterpolator());
					if (timeDelay!=0) {
						bodyRAnimLeft2.setRepeatCount(10+mX/2);
					}else {
						bodyRAnimLeft2.setRepeatCount(10);
					}
					bodyRAnimLeft2.setDuration(timeBody/5);
					aset.addAnimation(bodyRAnimLeft2);
					aset.setInterpolator(new LinearInterpolator());
					// The main ball then moves over 500 ms by half the screen width minus its left
					// edge and half its width, and down to mThan's top less a tenth of its own;
					// width 720, left 500, ball 100 gives x = 360 - 500 - 50 = -190. Its set fires
					// step 6, the others step 9.
					if (mX/2 == 11) {
					TranslateAnimation Thight2MoveBottom =	new TranslateAnimation(
							0,
							-(wwidth / 2 - (wwidth - mLv.getLeft()) + mLv.getWidth()/2),
							0,
							(mThan.getTop() - mLv.getTop()/10))
						;
					Logger.error("mLv.getScrollX()", "mLv.getScrollX()="+mLv.getLeft());
					Thight2MoveBottom.setDuration(timeBody / 2);
					Thight2MoveBottom.setFillAfter(true);
					Thight2MoveBottom.setStartOffset(timeBody + timeDelay);
					aset.setAnimationListener(getAnimationListener2(6));
					aset.addAnimation(Thight2MoveBottom);
					}else {
						aset.setAnimationListener(getAnimationListener2(9));
					}
					aset.addAnimation(Thight2MoveTop2);
					aset.addAnimation(alphaAnimation);
					return aset;
				}
			};

			return aml;
		}
		
		/**
		 * Returns the inflated layout that every animation and the click listener act on.
		 */
		public View getView(){
			return mView;
		}
}
