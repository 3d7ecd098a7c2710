package com.lantario.battle;

import android.annotation.SuppressLint;

import com.lantario.monter.MonterActivity;
import java.util.ArrayList;
import java.util.LinkedList;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.math.MathUtils;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener {
	public int CAMERA_WIDTH = 480;

	public SpriteCustom[] mSMonter;

	public Scene mCurrentScene;

	public Sprite phabang;

	public int mPosMonterFocus = -1;

	public Entity mAttackEffect;
	private LinkedList<Sprite> llX2;
	private LinkedList<Rectangle> llWhiteLayer;

	RectanglePool WhiteLayer;
	DarkAttackPool X2pool;

	public ObjPassSkill objPassSkill;

	public int mTimesAttack = 0, mTimesAttackTarget = 0;
	public Entity mTop;

	private ITextureRegion mHP;

	private TextureRegion mChain;

	public int mCountMonter, mCountMonterTarget;
	public SpriteCustom[] mSMonterTarget;

	public SpriteCustom[] mSp;

	public Sound mLock;

	public ArrayList<Integer> mSelectedMonter;
	public ArrayList<Integer> mLChain;

	private int indexBattle = 0;

	public boolean mComboFeverTime = false;
	public boolean mComboFeverTimeWait = false;

	private boolean mFlashLight = false;

	private boolean mTutorial = false;
	public int mStepTutorial = 0;

	public Boolean isAttackChain = false;

	public ArrayList<SpriteCustom> attackedMonsters = new ArrayList<>();

	public ArrayList<Integer> mCountDownAttack, mCountDownAttackTarget;

	public void attack(final SpriteCustom attacker, final ObjectSkill idSkill) {
		SpriteCustom[] monterTargetList;
		int countMonterTarget;
		int timesAttack;
		int alight = 1;

		// The attacker's side is set by its x position; one exactly at mid-screen counts as the
		// left side.
		if (attacker.getX() > CAMERA_WIDTH / 2) {
			monterTargetList = mSMonterTarget;
			countMonterTarget = mCountMonterTarget;
			timesAttack = mTimesAttack;
			alight = 2;
		} else {
			monterTargetList = mSMonter;
			countMonterTarget = mCountMonter;
			timesAttack = mTimesAttackTarget;
		}
		int indexTarget = 0;

		// Pick the target: fixed enemy, focused monster, random, filtered or selected
		if (attacker.mPosEnemy != -1) {
			// mPos is one-based against mPosEnemy; with no match the first target (index 0) is
			// used, and with several matches the last wins.
			for (int k = 0; k < countMonterTarget; k++) {
				if (monterTargetList[k].mPos == attacker.mPosEnemy + 1) {
					indexTarget = k;
				}
			}
		} else {
			// The focus value is used directly as an array index, not matched against mPos.
			if (attacker.getX() < CAMERA_WIDTH / 2 && mPosMonterFocus > -1) {
				indexTarget = mPosMonterFocus;
			} else {
				if (attacker.getX() < CAMERA_WIDTH / 2) {
					indexTarget = MathUtils.random(0, countMonterTarget - 1);
				} else {
					if (mSelectedMonter.size() == 0) {
						indexTarget = filterMonter(attacker, idSkill);
					} else {
						for (int k = 0; k < countMonterTarget; k++) {
							if (monterTargetList[k].mPos == mSelectedMonter
									.get(0) + 1) {
								indexTarget = k;
							}
						}
					}
				}
			}
		}

		// Grow then shrink over 0.3 s, matching the flight time; normal attacks use a smaller
		// bullet.
		ScaleModifier sm = new ScaleModifier(0.2f, 0.6f, 1.0f);
		ScaleModifier sm2 = new ScaleModifier(0.1f, 1.0f, 0.6f);
		if (idSkill == null) {
			sm = new ScaleModifier(0.2f, 0.4f, 0.7f);
			sm2 = new ScaleModifier(0.1f, 0.7f, 0.4f);
		}

		// Each target is recorded only once.
		if (attackedMonsters.indexOf(monterTargetList[indexTarget]) == -1)
			attackedMonsters.add(monterTargetList[indexTarget]);

		final int indexTarget2 = indexTarget;
		final int alightCopy = alight;
		final SpriteCustom sct = monterTargetList[indexTarget];
		final Sprite sBullet = switchBullet(attacker.getIdColor());
		// Nearly transparent so the bullet stays hidden during the delay; the first AlphaModifier
		// in the flight sets it to fully opaque.
		sBullet.setAlpha(0.001f);

		Debug("timesAttack timesAttack", "=" + timesAttack * 0.1f);
		Debug("", "attack123 =" + attacker.getmPos());

		final SpriteCustom[] customs = monterTargetList;
		// The delay staggers bullets by launch order, so timesAttack 3 waits 0.9 s; each flight
		// takes 0.3 s, so bullets do not overlap. Start and end points are read once, when the
		// modifier is built.
		sBullet.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(timesAttack * 0.3f), new ParallelEntityModifier(
						new AlphaModifier(0.3f, 1, 1), new MoveModifier(0.3f,
								attacker.getX() + attacker.getWidth() / 2
										- sBullet.getWidth() / 2,
								monterTargetList[indexTarget].getX()
										+ monterTargetList[indexTarget]
												.getWidth() / 2
										- sBullet.getWidth() / 2, attacker
										.getY()
										+ attacker.getHeight() / 2
										- sBullet.getHeight() / 2,
								monterTargetList[indexTarget].getY()
										+ monterTargetList[indexTarget]
												.getHeight() / 2
										- sBullet.getHeight() / 2),
						new SequenceEntityModifier(sm, sm2)), new AlphaModifier(
						0.01f, 1, 0) {
					// Damage, HP bar and effects run only once the bullet has arrived and faded
					// out.
					protected void onModifierFinished(IEntity pItem) {
						if (mComboFeverTime
								&& (customs[indexTarget2].getX() < CAMERA_WIDTH / 2)
								&& mComboFeverTimeWait) {
							Sprite x2 = X2pool.obtainPoolItem();
							x2.setPosition(
									(int) (customs[indexTarget2].getX() + customs[indexTarget2]
											.getWidth() / 2),
									(int) (customs[indexTarget2].getY()
											+ customs[indexTarget2].getWidth()
											/ 2 - 74));
							x2.setScaleCenter(0, x2.getHeight());
							x2.registerEntityModifier(new SequenceEntityModifier(
									new ScaleModifier(0.2f, 0.5f, 1.0f),
									new DelayModifier(0.2f), new AlphaModifier(
											0.3f, 1, 0)));
							mTop.attachChild(x2);
							llX2.add(x2);
						}

						customs[indexTarget2].mFight += 1;

						double skillValue = 1;
						int skillType = 1;

						if (idSkill != null) {
							skillValue = idSkill.getValue();
						}

						Debug("", "attack123 ===" + attacker.getmPos());

						double afterCal = calAttack(attacker,
								customs[indexTarget2], alightCopy, skillValue,
								skillType);

						Debug("", "attack123 ===" + afterCal);

						// A positive leftover in the target's endHp is discarded before this hit
						// is added; only a zero or negative value carries over.
						if (customs[indexTarget2].endHp > 0)
							customs[indexTarget2].endHp = 0;

						customs[indexTarget2].endHp += afterCal;

						// Converts the accumulated damage into a fraction of base HP (the *100 and
						// /100 cancel), so 250 damage against 1000 base HP gives 0.25 of the bar.
						double endHp = customs[indexTarget2].endHp * 100
								/ (float) customs[indexTarget2].mBaseHP / 100;

						customs[indexTarget2].setmHPNow(customs[indexTarget2]
								.getmHPNow()
								- afterCal);

						// If this hit would take the bar to zero or below, luckilySurvive decides
						// what remains, and endHp becomes the drop from the current bar to that
						// value.
						if ((customs[indexTarget2].mHP.getScaleX() - endHp) <= 0) {
							customs[indexTarget2].setmHPNow(objPassSkill
									.luckilySurvive(customs[indexTarget2])
									/ customs[indexTarget2].getmBaseHP());
							endHp = customs[indexTarget2].mHP.getScaleX()
									- (customs[indexTarget2].getmHPNow() / customs[indexTarget2]
											.getmBaseHP());
						}
						// In the first tutorial battle, color 1 empties the bar and any other
						// color halves it, whatever the computed damage.
						if (mTutorial && indexBattle == 0) {
							Debug("",
									"mSMonter2.getIdColor()="
											+ attacker.getIdColor());
							if (attacker.getIdColor() == 1) {
								endHp = customs[indexTarget2].mHP.getScaleX();
							} else {
								endHp = customs[indexTarget2].mHP.getScaleX() / 2;
							}
						}
						Debug("mCountDownAttack0", "===" + mCountDownAttack.size());

						Debug("", "attack123 mHP ===" + customs[indexTarget2].mHP.getScaleX());
						Debug("", "attack123 endHp ===" + endHp);
						Debug("", "attack123 mHP-endHp ===" + (customs[indexTarget2].mHP.getScaleX() - endHp));
						ScaleModifier smHP = new ScaleModifier(
								0.2f,
								customs[indexTarget2].mHP.getScaleX(),
								customs[indexTarget2].mHP.getScaleX() - (float) endHp,
								1, 1) {
							protected void onModifierFinished(IEntity pItem) {
								Debug("attack", "attackAttack 2222");
								// Only normal attacks can chain; a skill attack always ends the
								// chain here.
								if (idSkill == null) {
									isAttackChain = objPassSkill.attackChain(attacker, customs[indexTarget2],customs);
								} else {
									isAttackChain = false;
								}

								if (!isAttackChain) {
									Debug("", "isAttackChain - 20130321");
									if (objPassSkill
											.powerBoost(customs[indexTarget2]) == 0)
										objPassSkill
												.powerBoostGoneAnimation(customs[indexTarget2]);

									// Each finished attack without a chain uses up one countdown
									// entry on the attacker's side; an empty list is left as is.
									if (attacker.getX() > CAMERA_WIDTH / 2) {
										Debug("mCountDownAttack",
												"===" + mCountDownAttack.size());
										if (mCountDownAttack.size()>0){
											mCountDownAttack.remove(0);
											Debug("mCountDownAttack2",
													"===" + mCountDownAttack.size());
										}

									} else {								
										Debug("attack-mCountDownAttackTarget", "attack-mCountDownAttackTarget");
										
										if (mCountDownAttackTarget.size()>0){
											mCountDownAttackTarget.remove(0);									
										}
										
										
										if (!mTutorial) {
											// With a uniform draw this locks a slot about 3.5
											// times in 9, roughly 39%.
											if (MathUtils.random(1.0f, 10.0f) < 4.5f) {
												ArrayList<Integer> lrandom = new ArrayList<Integer>();
												for (int k = 0; k < mSp.length; k++) {
													// A chain with alpha 0 marks a slot that is not
													// locked yet.
													if (mSp[k].mChain.getAlpha() == 0) {
														lrandom.add(k);
													}
												}
												
												if (lrandom!=null && lrandom.size()>0){
													// A lock is placed only when at least two slots are
													// free.
													if (lrandom.size()>1){
														int k = MathUtils.random(0,lrandom.size() - 1);
														mSp[lrandom.get(k)].mChain
															.registerEntityModifier(new ParallelEntityModifier(
																	new ScaleModifier(
																			0.2f,
																			1.5f,
																			1.0f),
																	new AlphaModifier(
																			0.2f,
																			0.3f,
																			1.0f)));
														if (MonterActivity.soundOn) {
															// Stopping first restarts the sound when it is
															// already playing.
															mLock.stop();
															mLock.play();
														}
														mLChain.add(lrandom.get(k));
														
														// Only the first lock shows phabang and registers
														// its touch area, so it is registered once.
														if (mLChain.size() == 1) {
															phabang.setAlpha(1.0f);
															mCurrentScene
																	.registerTouchArea(phabang);
														}
													}
												}												
											}
										} else {
											// The tutorial always locks slot 33, and only before
											// step 8.
											if (mStepTutorial < 8) {
												if (mSp[33].mChain.getAlpha() == 0) {
													mSp[33].mChain
															.registerEntityModifier(new ParallelEntityModifier(
																	new ScaleModifier(
																			0.2f,
																			1.5f,
																			1.0f),
																	new AlphaModifier(
																			0.2f,
																			0.3f,
																			1.0f)));
													if (MonterActivity.soundOn) {
														mLock.stop();
														mLock.play();
													}
													mLChain.add(33);
													if (mLChain.size() == 1) {
														phabang.setAlpha(1.0f);
														mCurrentScene
																.registerTouchArea(phabang);
													}
												}
											}
										}
									}
								}

								super.onModifierFinished(pItem);
							}
						};

						Debug("attack", "attackAttack 1111");
						SequenceEntityModifier semHP = new SequenceEntityModifier(
								smHP);
						// Stores HP as the bar's end fraction times base HP, replacing the values
						// set above; a bar at 0.8 with endHp 0.25 and base 1000 gives 550.
						customs[indexTarget2]
								.setmHPNow((customs[indexTarget2].mHP
										.getScaleX() - (float) endHp)
										* customs[indexTarget2].mBaseHP);
						customs[indexTarget2].mHP.setScaleCenterX(0);
						// Clears an unfinished bar animation so it cannot keep changing the scale
						// after this one starts.
						customs[indexTarget2].mHP.clearEntityModifiers();
						customs[indexTarget2].mHP.registerEntityModifier(semHP);

						displayDamage3(
								attacker.getIdColor(),
								new StringBuilder(String.valueOf(calAttack(
										attacker, customs[indexTarget2],
										alightCopy, skillValue, skillType)))
										.toString(),
								(int) (customs[indexTarget2].getX()
										+ customs[indexTarget2].getWidth() / 2 - 19),
								(int) (customs[indexTarget2].getY()
										+ customs[indexTarget2].getWidth() / 2 - 25),
								customs[indexTarget2].mFight);

						// Shakes the target 15 px left and back within 0.1 s.
						customs[indexTarget2].registerEntityModifier(new SequenceEntityModifier(
								new MoveXModifier(0.05f, customs[indexTarget2]
										.getX(), customs[indexTarget2].getX() - 15),
								new MoveXModifier(0.05f, customs[indexTarget2]
										.getX() - 15, customs[indexTarget2].getX())));

						Debug("mFlashLight", "Sang len de /m/");
						if (mFlashLight) {
							Debug("mFlashLight", "Sang len de /m/");
							mFlashLight = false;
							Rectangle coloredRect = WhiteLayer
									.obtainPoolItem();
							coloredRect.setPosition(0, 0);
							// Covers the full 480x320 scene and fades out from 0.6 over 0.2 s;
							// mFlashLight is reset so the flash happens once.
							coloredRect.setSize(480f, 320f);
							coloredRect.setColor(1, 1, 1);
							coloredRect.setAlpha(0.6f);
							coloredRect.registerEntityModifier(new AlphaModifier(
									0.2f, 0.6f, 0));
							mAttackEffect.attachChild(coloredRect);
							llWhiteLayer.add(coloredRect);
						}

						animationHitPool(attacker.getIdColor(),
								customs[indexTarget2]);
						if (idSkill != null) {
							hit2(sct, 2);
						}

						if (idSkill == null) {
							// Life drain uses the base damage with skill value 1 and type 1.
							objPassSkill.lifeDrain(attacker,
									customs[indexTarget2], (float) calAttack(attacker,
											customs[indexTarget2], alightCopy,
											1, 1));
						}
						super.onModifierFinished(pItem);
					}
				}));

		mAttackEffect.attachChild(sBullet);
		Debug("mTimesAttack", "mTimesAttack");
	}



}
