package com.lantario.battle;

import android.annotation.SuppressLint;
import java.util.ArrayList;
import java.util.HashMap;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
        IOnSceneTouchListener {
	private TimerHandler thGauge;
	// count blue,green,darkBlue,pink,yellow
	public int blue = 0, green = 0, dark = 0, pink = 0, light = 0;
	public boolean mComboFeverTime = false;
	public boolean mComboFeverTimeWait = false;
	private AnimatedSprite asFeverTimeLeft, asFeverTimeTop, asFeverTimeRight,
			asFeverTimeBottom;
	private Rectangle rGauge;
	private Entity mBaseEntityGauge;
	private Sprite sGauge, mSEffectTarget;
	private int mComboGaugeIndex;
	private ITextureRegion[] mGame2ITRCombo_gauge;
	private Sound mCombo1, mCombo2, mCombo3, mCombo4, mCombo5, mCombo6,
			mCombo7;
	public SpriteCustom[] mSMonter;
	public SpriteCustom[] mSMonterTarget;
	public int mCountMonter, mCountMonterTarget;
	RectanglePool WhiteLayer;
	DarkHitPool FeverTimePool;
	ArrayList<Integer> mALMonsterKiller = new ArrayList<Integer>();
	private void playSoundCombo(int alphaCombo) {
		switch (alphaCombo) {
		case 1:
			mCombo1.play();
			break;
		case 2:
			mCombo2.play();
			break;
		case 3:
			mCombo3.play();
			break;
		case 4:
			mCombo4.play();
			break;
		case 5:
			mCombo5.play();
			break;
		case 6:
			mCombo6.play();
			break;
		// Any count outside 1 to 6, including 0, plays the last combo sound.
		default:
			mCombo7.play();
			break;
		}
	}

	/**
	 *  Loop countdown
	 * @param timeNum time each loop
	 */
	private void countDownGauge(float timeNum) {
		thGauge = new TimerHandler(timeNum, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				sGauge.clearEntityModifiers();
				sGauge.clearUpdateHandlers();
				sGauge.setVisible(false);
				sGauge.detachSelf();
				sGauge.reset();
				// The gauge sprite is rebuilt on every tick from the current index, bottom-aligned
				// at y 792; a 300-high region is placed at y 492.
				sGauge = new Sprite(
						8f,
						0 + 792
								- mGame2ITRCombo_gauge[mComboGaugeIndex]
										.getHeight(),
						mGame2ITRCombo_gauge[mComboGaugeIndex],
						getVertexBufferObjectManager());
				if (mComboFeverTime) {
					rGauge.setScaleCenterY(rGauge.getHeight());
					// Scaling from the bottom edge makes the fever layer follow the gauge height
					// relative to 464; a 232-high gauge gives scale 0.5.
					rGauge.setScaleY(sGauge.getHeight() / 464f);
				}
				// add Sprite handle time
				mBaseEntityGauge.attachChild(sGauge);
				// The sprite above uses the index before this decrement, so index 0 is shown for
				// one full tick before the next tick ends the combo.
				if (mComboGaugeIndex > 0) {
					mComboGaugeIndex--;
					// During fever time the four edge animations fade out over 0.1 seconds once
					// the gauge drops to index 4.
					if (mComboGaugeIndex == 4 && mComboFeverTime) {
						asFeverTimeLeft
								.registerEntityModifier(new AlphaModifier(0.1f,
										1.0f, 0));
						asFeverTimeBottom.registerEntityModifier(
								new AlphaModifier(0.1f, 1.0f, 0));
						asFeverTimeRight.registerEntityModifier(
								new AlphaModifier(0.1f, 1.0f, 0));
						asFeverTimeTop.registerEntityModifier(new AlphaModifier(
								0.1f, 1.0f, 0));
					}
				} else {
					comboNextStage();
				}
			}
		});
		// Clearing first leaves this timer as the only handler on the gauge entity; any other
		// handler registered there is dropped too.
		mBaseEntityGauge.unregisterUpdateHandler(thGauge);
		mBaseEntityGauge.clearUpdateHandlers();
		mBaseEntityGauge.registerUpdateHandler(thGauge);
	}

	/**
	 * Reset combo gauge and fever time
	 */
	private void comboNextStage() {
		// The fields are nulled after recycling, so a second call cannot return the same items to
		// the pools twice.
		if (mComboFeverTime && asFeverTimeLeft != null) {
			asFeverTimeLeft.setVisible(false);
			asFeverTimeBottom.setVisible(false);
			asFeverTimeRight.setVisible(false);
			asFeverTimeTop.setVisible(false);
			// The fade left these at alpha 0, so they are restored before being pooled for reuse.
			asFeverTimeLeft.setAlpha(1.0f);
			asFeverTimeBottom.setAlpha(1.0f);
			asFeverTimeRight.setAlpha(1.0f);
			asFeverTimeTop.setAlpha(1.0f);
			WhiteLayer.recyclePoolItem(rGauge);
			FeverTimePool.recyclePoolItem(asFeverTimeLeft);
			FeverTimePool.recyclePoolItem(asFeverTimeTop);
			FeverTimePool.recyclePoolItem(asFeverTimeRight);
			FeverTimePool.recyclePoolItem(asFeverTimeBottom);
			asFeverTimeLeft = null;
			asFeverTimeBottom = null;
			asFeverTimeRight = null;
			asFeverTimeTop = null;
		}
		// Reset
		if (mComboFeverTime) {
			mComboFeverTime = false;
			mComboFeverTimeWait = false;
		}
		if (sGauge != null) {
			sGauge.clearEntityModifiers();
			sGauge.clearUpdateHandlers();
			sGauge.setVisible(false);
			sGauge.detachSelf();
			sGauge.reset();
		}
		// remove timer handle loop
		if (thGauge != null) {
			// Turning off auto-reset keeps the handler from firing again even if something still
			// holds it.
			thGauge.setAutoReset(false);//stop timerhandler
			mBaseEntityGauge.unregisterUpdateHandler(thGauge);
			mBaseEntityGauge.clearUpdateHandlers();
		}
	}
	
	/**
	 * Update HP or fraction HP
	 */
	private void skillType1Or2(int i,int mCountMonterTarget,double[] listHPMonterTarget,
							   ObjectSkill idDefaulSkill){
		// With no skill, damage uses effect type 1.
		int typeEffectSkill = 1;
		if(idDefaulSkill != null)
			typeEffectSkill = idDefaulSkill.getEffectSkill();
		// Claims a target that this attack is predicted to bring to zero on the HP bar, skipping
		// targets another monster already claimed.
		for (int k = 0; k < mCountMonterTarget; k++) {
			//Don't check monsterKiller of target
			if (!mALMonsterKiller
					.contains(mSMonterTarget[k].mPos)) {
				double temp = mSMonterTarget[k].endHp
						+ calAttack(mSMonter[i], mSMonterTarget[k],
						2, 1.0,typeEffectSkill);
				// Check hp fraction
				double tempValue = ((temp) * 100)
						/ (float) mSMonterTarget[k].mBaseHP / 100;
				// Check hp endTurn
				if ((mSMonterTarget[k].mHP
						.getScaleX() - tempValue) <= 0) {
					// Check Enemy of another monster
					for (int p = i; p < mCountMonter; p++) {
						// mPosEnemy holds mPos minus 1, and -1 means no target. Later monsters
						// lose their claim on this target so they can choose again.
						if (mSMonter[p].mPosEnemy + 1 == mSMonterTarget[k].mPos) {
							mSMonter[p].mPosEnemy = -1;
						}
					}
					// Save pos of target
					mSMonter[i].mPosEnemy = mSMonterTarget[k].mPos - 1;
					// Save pos into mALMonsterKiller for don't check again
					mALMonsterKiller.add(mSMonterTarget[k].mPos);
					// Break this monter
					break;
				}
			}
		}
		//Check pos enemy of monster
		if (mSMonter[i].mPosEnemy == -1) {
			// Choose target of monster
			int index = filterMonter(mSMonter[i],
					idDefaulSkill);
			int boundIndex = returnIndexOfBound(index,
					listHPMonterTarget.length);

			// This array is shared across all monsters in the turn, so each monster's prediction
			// includes the damage of the monsters before it.
			listHPMonterTarget[boundIndex] += calAttack(mSMonter[i],
					mSMonterTarget[index], 2, 1.0,typeEffectSkill);

			// Check hp fraction
			double tempValue = ((listHPMonterTarget[returnIndexOfBound(index,
					listHPMonterTarget.length)])
					* 100)
					/ (float) mSMonterTarget[index].mBaseHP / 100;
			// Check hp endTurn
			if ((mSMonterTarget[index].mHP.getScaleX()
					- tempValue) <= 0) {
				// Check Enemy of another monster
				for (int p = i; p < mCountMonter; p++) {
					if (mSMonter[p].mPosEnemy + 1 == mSMonterTarget[index].mPos) {
						mSMonter[p].mPosEnemy = -1;
					}
				}
				// Save pos of target
				mSMonter[i].mPosEnemy = mSMonterTarget[index].mPos - 1;
				// Save pos into mALMonsterKiller for don't check again
				mALMonsterKiller.add(mSMonterTarget[index].mPos);
			}
		}

	}
	/**
	 * animation skill
	 */
	private void animationSkill() {
		Debug("animationSkill","start");
		HashMap<Integer, Integer> listSkill = new HashMap<Integer, Integer>();
		// Clear listMonsterKiller
		mALMonsterKiller.clear();
		// If player use skill start turn
		if (blue > 4) {
			// Five or more of one color (key 1 to 5) unlock a skill tier; three or more only mark
			// the color as attacking.
			listSkill.put(1, blue);
		}
		if (green > 4) {
			listSkill.put(2, green);
		}
		if (dark > 4) {
			listSkill.put(3, dark);
		}
		if (pink > 4) {
			listSkill.put(4, pink);
		}
		if (light > 4) {
			listSkill.put(5, light);
		}
		ArrayList<Integer> listColor = new ArrayList<Integer>();
		if (blue > 2) {
			listColor.add(1);
		}
		if (green > 2) {
			listColor.add(2);
		}
		if (dark > 2) {
			listColor.add(3);
		}
		if (pink > 2) {
			listColor.add(4);
		}
		if (light > 2) {
			listColor.add(5);
		}
		// Snapshot of each target's end HP, accumulated by skillType1Or2.
		double[] listHPMonterTarget = new double[mCountMonterTarget];
		for (int k = 0; k < mCountMonterTarget; k++) {
			listHPMonterTarget[k] = mSMonterTarget[k].endHp;
		}
		// Check target valid
		if (listHPMonterTarget.length > 0) {
			// Run skill single or multi one time per loop
			if (!mSEffectTarget.isVisible()) {
				for(int i=0;i<mCountMonter;i++){
					if(mSMonter[i].mPosEnemy == -1 && // Not enemy another monster
							listColor.contains(
									mSMonter[i].getIdColor())){// Check color melt combo
						if(listSkill.containsKey(mSMonter[i].getIdColor())){
							// A count of 5 uses idSkill, 6 uses idSkill2, and 7 or more falls to
							// idSkill3. Only skills with effect 1 or 2 and turn 0 attack here.
							switch(listSkill.get(mSMonter[i].getIdColor())){
								case 5:
									//Attack effect monster type 1 or type 2
									if(mSMonter[i].idSkill.getEffectSkill() == 1
											|| mSMonter[i].idSkill.getEffectSkill() == 2){
										if(mSMonter[i].idSkill.getTurn()==0){
											skillType1Or2(i,
													mCountMonterTarget,listHPMonterTarget,mSMonter[i].idSkill);
										}
									}
									break;
								case 6:
									//Attack effect monster type 1 or type 2
									if(mSMonter[i].idSkill2.getEffectSkill() == 1
											|| mSMonter[i].idSkill2.getEffectSkill() == 2){
										if(mSMonter[i].idSkill2.getTurn()==0){
											skillType1Or2(i,
													mCountMonterTarget,listHPMonterTarget,mSMonter[i].idSkill2);}
									}
									break;
								default:
									//Attack effect monster type 1 or type 2
									if(mSMonter[i].idSkill3.getEffectSkill() == 1
											|| mSMonter[i].idSkill3.getEffectSkill() == 2){
										if(mSMonter[i].idSkill3.getTurn()==0){
											skillType1Or2(i,
													mCountMonterTarget,listHPMonterTarget,mSMonter[i].idSkill3);}
									}
									break;
							}
						}else{
							// Three or four matches attack without a skill.
							skillType1Or2(i,
									mCountMonterTarget,listHPMonterTarget,null);
						}
					}
				}
			}
			// Animation skill
			AnimationSkillStepByStep(listSkill, 0, mSMonter, mCountMonter, 1);
		}
	}
}
