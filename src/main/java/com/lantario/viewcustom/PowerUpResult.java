/*
 * Builds and animates the result screen shown after a monster is powered up, comparing the first
 * monster in the given list (its state before) with the last one (its state after). The
 * constructor inflates the layout, fills in the before values and the stat gains, then starts a
 * chain of animation listeners. The monster rises into place, then the exp bar sweeps once for
 * each level gained while the new level counts up, and finally the bar is cropped to the current
 * exp fraction. For type 1, a letter-by-letter level-up banner plays and repeats every two seconds
 * through levelUp2. The OK button picks the next screen from MonterActivity.indexView, and callers
 * take the inflated layout from getView.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;

/**
 * Extends View but draws nothing itself; the displayed content is the inflated layout held in
 * mView.
 */
public class PowerUpResult extends View {

	/**
	 * Index 0 is the monster before the power-up and the last index is the result. The list must
	 * not be empty, or the get calls in the constructor throw; with one element both are the same
	 * monster, so every gain is zero and no level animation runs.
	 */
	private ArrayList<ObjMonter> listMonterAll = new ArrayList<ObjMonter>();
	View mView = null;
	Context mContext;
	private LayoutInflater layoutInflater;
	
	ImageView mImageBackground;
	ImageView mImageMonster;
	
	TextView monterName;
	TextView monterLvMin;
	TextView monterLvMax;
	TextView monterMaxLv;
	TextView monterExpPercent;
	TextView monterHp;
	TextView monterHpPlus;
	TextView monterAttack;
	TextView monterAttackPlus;
	TextView monterMagic;
	TextView monterMagicPlus;
	
	ImageView mImageExp;
	ImageView mImageExpBar;
	TextView mExpText;
	
	ImageView mImageL;
	ImageView mImageE;
	ImageView mImageV;
	ImageView mImageE2;
	ImageView mImageL2;
	ImageView mImageU;
	ImageView mImageP;
	ImageView mImageThan;
	
	LinearLayout mImagePaper;
	RelativeLayout mLevelupAnimationLayout;
	
	ImageView mImageArrow;
	/**
	 * Type 2 hides the level and exp widgets; type 1 alone plays the level-up letter banner.
	 */
	int mType;
	
	/**
	 * Kept as a field so the final letter's listener can schedule the next banner cycle.
	 */
	Animation.AnimationListener thanAnimationListener;
	
	int mExpBase;
	int mExpPlus;
	int mExpRequest;
	/**
	 * Used as a counter: alExp raises it by one per bar sweep until it equals mLevelMax.
	 */
	int mLevelMin;
	int mLevelMax;
	Animation.AnimationListener alExp;
	DialogTutorial dial;
	
	public PowerUpResult(Context context, ArrayList<ObjMonter> listMonterChange, int type) {
		
		super(context);
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		mType = type;
		mContext = MonterActivity.appContext;
		listMonterAll = listMonterChange;
		layoutInflater = (LayoutInflater)  MonterActivity.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.power_up_result2, null);
		Utils.googleAnalyticsScreen(mView ,"6_3_1 [Monster] Power Up");
		mImageBackground =(ImageView) mView.findViewById(R.id.powerup_result_background);
		mImageMonster =(ImageView) mView.findViewById(R.id.powerup_result_image);
		
		monterName = (TextView)mView.findViewById(R.id.powerup_result_name);
		monterLvMin = (TextView)mView.findViewById(R.id.powerup_result_lvmin);
		monterLvMax = (TextView)mView.findViewById(R.id.powerup_result_lvmax);
		// The new level, exp text and stat gains start hidden. They appear when the level count-up
		// reaches mLevelMax; with no level gained, type 1 shows the exp text and gains at once.
		monterLvMax.setVisibility(View.INVISIBLE);
		monterMaxLv = (TextView)mView.findViewById(R.id.powerup_result_maxlv);
		monterExpPercent = (TextView)mView.findViewById(R.id.powerup_result_exppercent);
		monterExpPercent.setVisibility(View.INVISIBLE); 
		monterHp = (TextView)mView.findViewById(R.id.powerup_result_hp);
		monterHpPlus = (TextView)mView.findViewById(R.id.powerup_result_hpplus);
		monterHpPlus.setVisibility(View.INVISIBLE);
		monterAttack = (TextView)mView.findViewById(R.id.powerup_result_attack);
		monterAttackPlus = (TextView)mView.findViewById(R.id.powerup_result_attackplus);
		monterAttackPlus.setVisibility(View.INVISIBLE);
		monterMagic = (TextView)mView.findViewById(R.id.powerup_result_magic);
		monterMagicPlus = (TextView)mView.findViewById(R.id.powerup_result_magicplus);
		monterMagicPlus.setVisibility(View.INVISIBLE);
		
		mImageExp =(ImageView) mView.findViewById(R.id.powerup_result_exp);
		mImageExpBar =(ImageView) mView.findViewById(R.id.powerup_result_exp_bar);
		mExpText =(TextView) mView.findViewById(R.id.power_up_result2_exp_text);
		
		mImageL =(ImageView) mView.findViewById(R.id.powerup_result_imagel);
		mImageE =(ImageView) mView.findViewById(R.id.powerup_result_imagee);
		mImageV =(ImageView) mView.findViewById(R.id.powerup_result_imagev);
		mImageE2 =(ImageView) mView.findViewById(R.id.powerup_result_imagee2);
		mImageL2 =(ImageView) mView.findViewById(R.id.powerup_result_imagel2);
		mImageU =(ImageView) mView.findViewById(R.id.powerup_result_imageu);
		mImageP =(ImageView) mView.findViewById(R.id.powerup_result_imagep);
		mImageThan =(ImageView) mView.findViewById(R.id.powerup_result_imagethan);
		
		mImagePaper =(LinearLayout) mView.findViewById(R.id.powerup_result_paper);
		
		mLevelupAnimationLayout = (RelativeLayout)mView.findViewById(R.id.powerup_result_nameField2);
		mImageArrow = (ImageView) mView.findViewById(R.id.power_up_result2_arrow);
		// Each gain below is result minus base, so a drop shows as "(+-3)" because the sign is
		// simply concatenated.
		ObjMonter monter = listMonterAll.get(listMonterAll.size()-1);
		ObjMonter monterBase = listMonterAll.get(0);
		mExpBase = monterBase.getExperience();
		mExpPlus = monter.getExperience();
		mExpRequest = monter.getMaxExp();
		mLevelMin = monterBase.getmLv();
		mLevelMax = monter.getmLv();
		monterHpPlus.setText("(+"+(monter.getmHp() - monterBase.getmHp())+")");
		monterAttackPlus.setText("(+"+(monter.getmAttack()- monterBase.getmAttack())+")");
		monterMagicPlus.setText("(+"+(monter.getmMagic() - monterBase.getmMagic())+")");
		monterName.setText(monter.getmMobamonName()+ "");
		monterLvMin.setText(monterBase.getmLv()+"");
		monterMaxLv.setText("MaxLv."+monterBase.getMaxLv());
		monterHp.setText(monterBase.getmHp() + "");
		monterAttack.setText(monterBase.getmAttack() + "");
		monterMagic.setText(monterBase.getmMagic() + "");
		// Type 2 shows the level as "current/max" in the min field and hides the arrow, new level,
		// exp bar, exp text and max-level label.
		if (mType == 2) {
			mLevelupAnimationLayout.setVisibility(View.INVISIBLE);
			mImageArrow.setVisibility(View.INVISIBLE);
			monterLvMin.setText(monterBase.getmLv() + "/"+monterBase.getMaxLv());
			mImageExp.setVisibility(View.INVISIBLE);
			mImageExpBar.setVisibility(View.INVISIBLE);
			mExpText.setVisibility(View.INVISIBLE);
			monterMaxLv.setVisibility(View.INVISIBLE);
		}
		
		//Tutorial
		if (!MonterActivity.mTutorial){
			MonterActivity.mCheckUser.addTutorial(2);
			dial = new DialogTutorial(context, mContext.getString(R.string.powerup_done), 250, 3, 4);
			dial.setGravityTop();
			dial.show();
			// Dismissing this dialog enables the gacha button, makes its image blink and shows the
			// next tutorial dialog, then hands the button its normal click listener.
			dial.background.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dial.dismiss();
					MonterActivity.mBtnGacha.setClickable(true);
					MonterActivity.mImgVGacha.setBackgroundResource(R.drawable.button_white);
					// Fades from opaque to clear in 500 ms and back, repeating without end, so the
					// gacha image keeps blinking.
					AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
					alphaAnimation.setRepeatMode(Animation.REVERSE);
			        alphaAnimation.setDuration(500);
			        alphaAnimation.setFillAfter(true);
			        alphaAnimation.setRepeatCount(Animation.INFINITE);
			        MonterActivity.mImgVGacha.startAnimation(alphaAnimation);
			        DialogTutorial dial2 = new DialogTutorial(v.getContext(), mContext.getString(R.string.powerup_gacha), 250, 4, 4);
					dial2.setGravityTop();
					dial2.show();
					MonterActivity.mBtnGacha.setOnClickListener(MonterActivity.clickGacha);
				}
			});
			
			
		}
		
		// The rounded size is turned into a string and cut at the dot to get the whole part; for
		// example 119.6 rounds to 120.0, "120.0" gives "120", and the image side becomes 120 - 17
		// = 103.
		double size = Utils.getResizedSize();
		size = Math.round(size);
		String strResult = String.valueOf(size);
		int indexPoint = strResult.indexOf(".");

		int intSize = Utils.getInt(strResult.substring(0, indexPoint)) - 17;
	
		// The image stays the base monster's avatar for the whole screen.
		mImageMonster.setImageBitmap(Utils.getResizedBitmapFull(monterBase.getmAvataFull(), (intSize), (intSize)));
		mImageExp.setVisibility(View.INVISIBLE);
		
		mImageBackground.setVisibility(View.INVISIBLE);
		mImageL.setVisibility(View.INVISIBLE);
		mImageE.setVisibility(View.INVISIBLE);
		mImageV.setVisibility(View.INVISIBLE);
		mImageE2.setVisibility(View.INVISIBLE);
		mImageL2.setVisibility(View.INVISIBLE);
		mImageU.setVisibility(View.INVISIBLE);
		mImageP.setVisibility(View.INVISIBLE);
		mImageThan.setVisibility(View.INVISIBLE);
		
		// The monster rises from 30 percent of its own height below to its place over one second;
		// its end starts the rest of the sequence through aml.
		Animation animation =
				new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.3f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(1000);
		
		// The paper panel waits 1500 ms and then slides in over 500 ms from five of its own widths
		// to the left, running alongside the monster rise.
		Animation l2e = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -5.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				l2e.setDuration(500);
				l2e.setStartOffset(1500);
				mImagePaper.startAnimation(l2e);
		
		AnimationListener aml = new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mImageExp.setVisibility(View.VISIBLE);
				// Stretches the exp bar horizontally from 1 percent to full width in 300 ms,
				// keeping its height.
				ScaleAnimation aScale = new ScaleAnimation(0.01f, 1.0f, 1.0f, 1.0f);
				aScale.setDuration(300);
				
				
				// Level gained: alExp is attached so each sweep end counts up one level; no level
				// gained: the bar is cropped at once and the sweep only plays over it.
				if (mLevelMax - mLevelMin > 0){
					alExp = new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// Each finished sweep shows the next level; for example going from 5
							// to 7, the first end shows 6 and the second shows 7.
							mLevelMin++;
							monterLvMax.setText(mLevelMin+"");
							monterLvMax.setVisibility(View.VISIBLE);
							// On the last level the exp text and gains appear and a half-width
							// sweep is played before cropping; otherwise the ended animation,
							// which is aScale itself, is restarted so this listener fires again.
							if (mLevelMax - mLevelMin == 0){
								float f = mExpPlus * 100.0f / mExpRequest / 100.0f;
								if (mType != 2){
									monterExpPercent.setText(mExpPlus+"/"+mExpRequest);
									monterExpPercent.setVisibility(View.VISIBLE);
								}
								
								monterLvMax.setVisibility(View.VISIBLE);
								monterHpPlus.setVisibility(View.VISIBLE);
								monterAttackPlus.setVisibility(View.VISIBLE);
								monterMagicPlus.setVisibility(View.VISIBLE);
								
								
								// Grows to half width only, ending the level sweeps before setExp
								// crops the bar to its real fraction.
								ScaleAnimation aScale = new ScaleAnimation(0.01f, 0.5f, 1.0f, 1.0f);
								aScale.setDuration(300);
								AnimationListener al = new AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										setExp(mExpPlus);
									}
								};
								aScale.setAnimationListener(al);
								
								mImageExp.startAnimation(aScale);
							}else mImageExp.startAnimation(animation);
						}
					};
					aScale.setAnimationListener(alExp);
				}else{
						// No level change: the bar is cropped now, and when the type is not 2 the
						// exp count and gains appear immediately.
						setExp(mExpPlus);
						if (mType != 2){
							monterExpPercent.setText(mExpPlus+"/"+mExpRequest);
							monterExpPercent.setVisibility(View.VISIBLE);
							monterHpPlus.setVisibility(View.VISIBLE);
							monterAttackPlus.setVisibility(View.VISIBLE);
							monterMagicPlus.setVisibility(View.VISIBLE);
						}
					}
				
				// Both branches start the same sweep; in the level branch it carries alExp, so the
				// count-up starts here.
				mImageExp.startAnimation(aScale);
				
				
				
				// The background fades in over 500 ms at the same moment as the first sweep.
				mImageBackground.setVisibility(View.VISIBLE);
				Animation animation2 = new AlphaAnimation(0, 1);
				animation2.setDuration(500);
				mImageBackground.startAnimation(animation2);

				// The pivot is 42 by 42 pixels from the view's top-left, not a fraction of its
				// size. The letter is made visible only when this grow ends, then it shrinks from
				// double to normal size.
				ScaleAnimation sa0 = new ScaleAnimation( 1.0f, 2.0f, 1.0f, 2.0f, 42, 42);
				sa0.setDuration(timeDelay);
				sa0.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mImageL.setVisibility(View.VISIBLE);
						
						
						ScaleAnimation sa0 = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, 42, 42);
						sa0.setDuration(timeDelay);
						mImageL.startAnimation(sa0);
					}
				});
				// Only type 1 starts the banner: L begins at once and levelUp2 schedules the rest.
				if (mType == 1){
					mImageL.startAnimation(sa0);
        			levelUp2();
				}
				
				
			}
		};
		
		animation.setAnimationListener(aml);
		mImageMonster.setScaleType(ScaleType.CENTER);
		mImageMonster.startAnimation(animation);

		
		// OK routes by indexView: 14 returns through backBtn(2) only during the tutorial, 15
		// through backBtn(3), and any other value opens a new monster box menu and sets indexView
		// to 10.
		Button mBtnOk = (Button)mView.findViewById(R.id.powerup_result_ok);
		mBtnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MonterActivity.indexView == 14){
					if (MonterActivity.mTutorial && MonterActivity.mMonterBoxMenu != null){
						MonterActivity.mMonterBoxMenu.backBtn(2);
					}
				}else {
					if (MonterActivity.indexView == 15){
						if (MonterActivity.mMonterBoxMenu != null){
							MonterActivity.mMonterBoxMenu.backBtn(3);
						}
					}
					else{
							// mContext comes from MonterActivity.appContext and is cast to
							// MonterActivity here.
							MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(), (MonterActivity) mContext);
							MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
							MonterActivity.indexView = 10;
					}
				}
				
			}
		});
		
	}
	
	
	private Bitmap bmpExpFull;
	/**
	 * The width comes from mExpPlus and mExpRequest, not from the argument. For example 30 of 120
	 * exp on a 200 px bar gives 0.25 * 200 = 50 px. With mExpRequest 0 the quotient is infinite or
	 * NaN, and intValue turns it into Integer.MAX_VALUE or 0, which cropBitmap clamps.
	 */
	private void setExp(int exp){
		bmpExpFull = Utils.getBitmap(R.drawable.exp);
		double maxBar = bmpExpFull.getWidth();		
		Double userExpWidth = mExpPlus * 100.0 / mExpRequest / 100.0 * maxBar;
		mImageExp.setImageBitmap(cropBitmap(bmpExpFull,userExpWidth.intValue()));
	}
	/**
	 * Keeps the left part of the bitmap at full height. Widths of zero or less become 1 and widths
	 * past the bitmap become its full width. A null bitmap returns null.
	 */
	private Bitmap cropBitmap(Bitmap bitmap, int Width) {
        Bitmap bmp = null;
        if (Width <= 0){
			Width = 1;
		}
        if(bitmap != null){
        	bmp = Bitmap.createBitmap(bitmap, 0, 0, Width > bitmap.getWidth()?bitmap.getWidth():Width, bitmap.getHeight());
            
        }
        return bmp;
    }
	
	/**
	 * Duration of each grow or shrink step, in milliseconds; half of it is the gap between
	 * letters.
	 */
	int timeDelay = 150;
	/**
	 * Extra start delay added to every banner letter; it is 0 on the first cycle and 2000 ms on
	 * each repeat.
	 */
	int timeOfset = 0;
	/**
	 * Schedules the grow animations for the letters after L and the closing image, each starting
	 * 75 ms after the one before. The closing image's listener then starts the next cycle.
	 */
	private void levelUp2(){
		
		
		ScaleAnimation sa0 = new ScaleAnimation( 1.0f, 2.0f, 1.0f, 2.0f, 42, 42);
		sa0.setDuration(timeDelay);
		// With timeDelay 150, the offsets come to 75, 150, 225, 300, 375, 450 and 525 ms for E, V,
		// E2, L2, U, P and the closing image. On later cycles timeOfset adds 2000 ms to each.
		sa0.setStartOffset(timeDelay/2+timeOfset);
		sa0.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mImageE.setVisibility(View.VISIBLE);
				
				
				ScaleAnimation sa0 = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, 42, 42);
				sa0.setDuration(timeDelay);
				mImageE.startAnimation(sa0);
			}
		});
		mImageE.startAnimation(sa0);
		
		ScaleAnimation sa1 = new ScaleAnimation( 1.0f, 2.0f, 1.0f, 2.0f, 42, 42);
		sa1.setDuration(timeDelay);
		sa1.setStartOffset(timeDelay+timeOfset);
		sa1.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mImageV.setVisibility(View.VISIBLE);
				ScaleAnimation sa0 = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, 42, 42);
				sa0.setDuration(timeDelay);
				mImageV.startAnimation(sa0);
			}
		});
		mImageV.startAnimation(sa1);
		
		ScaleAnimation sa2 = new ScaleAnimation( 1.0f, 2.0f, 1.0f, 2.0f, 42, 42);
		sa2.setDuration(timeDelay);
		sa2.setStartOffset(timeDelay/2 * 3+timeOfset);
		sa2.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mImageE2.setVisibility(View.VISIBLE);
				
				
				ScaleAnimation sa0 = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, 42, 42);
				sa0.setDuration(timeDelay);
				mImageE2.startAnimation(sa0);
			}
		});
		mImageE2.startAnimation(sa2);
		
		ScaleAnimation sa3 = new ScaleAnimation( 1.0f, 2.0f, 1.0f, 2.0f, 42, 42);
		sa3.setDuration(timeDelay);
		sa3.setStartOffset(timeDelay/2 * 4+timeOfset);
		sa3.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mImageL2.setVisibility(View.VISIBLE);
				ScaleAnimation sa0 = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, 42, 42);
				sa0.setDuration(timeDelay);
				mImageL2.startAnimation(sa0);
			}
		});
		mImageL2.startAnimation(sa3);
		
		ScaleAnimation sa4 = new ScaleAnimation( 1.0f, 2.0f, 1.0f, 2.0f, 42, 42);
		sa4.setDuration(timeDelay);
		sa4.setStartOffset(timeDelay/2 * 5+timeOfset);
		sa4.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mImageU.setVisibility(View.VISIBLE);
				ScaleAnimation sa0 = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, 42, 42);
				sa0.setDuration(timeDelay);
				mImageU.startAnimation(sa0);
			}
		});
		mImageU.startAnimation(sa4);
		
		ScaleAnimation sa5 = new ScaleAnimation( 1.0f, 2.0f, 1.0f, 2.0f, 42, 42);
		sa5.setDuration(timeDelay);
		sa5.setStartOffset(timeDelay/2 * 6+timeOfset);
		sa5.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mImageP.setVisibility(View.VISIBLE);
				ScaleAnimation sa0 = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, 42, 42);
				sa0.setDuration(timeDelay);
				mImageP.startAnimation(sa0);
			}
		});
		mImageP.startAnimation(sa5);
		
		// The closing image grows, appears and shrinks; when that shrink ends, the whole banner is
		// scheduled again.
		thanAnimationListener = new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mImageThan.setVisibility(View.VISIBLE);
				ScaleAnimation sa0 =
						new ScaleAnimation( 2.0f, 1.0f, 2.0f, 1.0f, 42, 42);
				sa0.setDuration(timeDelay);
				sa0.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						ScaleAnimation sa0 = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, 42, 42);
						// Setting timeOfset before the levelUp2 call below makes every letter of
						// the next cycle wait an extra 2000 ms.
						timeOfset = 2000;
						sa0.setStartOffset(timeOfset);
						sa0.setDuration(timeDelay);
						sa0.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								ScaleAnimation sa0 = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, 42, 42);
								sa0.setDuration(timeDelay);
								mImageL.startAnimation(sa0);
							}
						});
						// Restarts the banner for type 1. Because the letters are already visible,
						// their grow phase now shows too, and the cycle keeps repeating while the
						// view lives.
						if (mType == 1){
		        			levelUp2();
		        			mImageL.startAnimation(sa0);
						}
						
					}
				});
				mImageThan.startAnimation(sa0);
			}
		};
		 // Starts 525 ms plus timeOfset, after all seven letters before it.
		 ScaleAnimation sa6 = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, 42, 42);
			sa6.setDuration(timeDelay);
			sa6.setAnimationListener(thanAnimationListener);
			sa6.setStartOffset(timeDelay/2 * 7+timeOfset);
			mImageThan.startAnimation(sa6);
		
	}

	/**
	 * Returns the inflated layout that the caller places on screen.
	 */
	public View getView() {
		return mView;
	}
}
