package com.lantario.battle;

import android.annotation.SuppressLint;
import java.util.ArrayList;
import java.util.LinkedList;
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
import org.andengine.util.modifier.IModifier;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {
	// ===========================================================
	// Fields
	// ===========================================================
	public Scene mCurrentScene;

	public int CAMERA_WIDTH = 480;

	private ITextureRegion mHP;

	public SpriteCustom[] mSMonter;
	public SpriteCustom[] mSMonterTarget;
	public SpriteCustom[] mSp;

	public Entity mTop;
	public Entity mAttackEffect;

	public int mCountMonter;
	public int mCountMonterTarget;

	public int mTimesAttack = 0;
	public int mTimesAttackTarget = 0;
	private int indexBattle = 0;

	private boolean mComboFinish = false;
	private boolean mComboFinishVisible = false;
	private boolean mComboFinishVisible2 = false;

	public boolean mComboFeverTime = false;

	public boolean mComboFeverTimeWait = false;

	private Entity mBaseEntityCombo;

	public Sprite phabang;

	public ArrayList<Integer> mCountDownAttack;
	public ArrayList<Integer> mCountDownAttackTarget;

	public ArrayList<Integer> mLChain;

	private TextureRegion mChain;

	private boolean mFlashLight = false;

	private boolean mTutorial = false;
	public int mStepTutorial = 0;

	RectanglePool WhiteLayer;
	DarkAttackPool X2pool;
	private LinkedList<Rectangle> llWhiteLayer;
	private LinkedList<Sprite> llX2;
	
	public ObjPassSkill objPassSkill;

	public ArrayList<SpriteCustom> attackedMonsters = new ArrayList<>();

	
	/*
	 * Attack Skill
	 */
	public void attackSkill(final SpriteCustom mSMonter2, final ObjectSkill idSkill4) {
		int countMonter = 0;
		SpriteCustom[] monster;
		int timesAttack;
		int alight = 2;
		// attacker on the right half of the screen attacks the left side, and vice versa
		if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
			countMonter = mCountMonterTarget;
			monster = mSMonterTarget;
			timesAttack = mTimesAttack;
			alight = 2;
		} else {
			countMonter = mCountMonter;
			monster = mSMonter;
			timesAttack = mTimesAttackTarget;
			alight = 1;
		}
		
		attackedMonsters.clear();
		for (int i = 0; i < countMonter; i++) {
			attackedMonsters.add(monster[i]);
		}
		
		Debug("", "=attackSkill=1=" + countMonter);
		for (int i = 0; i < countMonter; i++) {

			int indexTarget = i;
			int countMonsterTarget = countMonter;
			final SpriteCustom sct = monster[indexTarget];
			final SpriteCustom[] targets = monster;
			final int alightType = alight;

			Debug("", "=attackSkill=2=" + i);
			Sprite sBullet = switchBullet(mSMonter2.getIdColor());
			// Near-zero alpha hides the bullet during its delay. The first AlphaModifier snaps it
			// to 1 when the 0.3s flight starts; the 0.2s + 0.1s pulse matches that flight.
			sBullet.setAlpha(0.001f);
			sBullet.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.3f * timesAttack),
					new ParallelEntityModifier(new AlphaModifier(0.3f, 1, 1), new MoveModifier(0.3f, mSMonter2.getX()
							+ mSMonter2.getWidth() / 2 - sBullet.getWidth() / 2, monster[i].getX()
							+ monster[i].getWidth() / 2 - sBullet.getWidth() / 2, mSMonter2.getY()
							+ mSMonter2.getHeight() / 2 - sBullet.getHeight() / 2, monster[i].getY()
							+ monster[i].getHeight() / 2 - sBullet.getHeight() / 2), new SequenceEntityModifier(
							new ScaleModifier(0.2f, 0.6f, 1), new ScaleModifier(0.1f, 1, 0.6f))), new AlphaModifier(
							0.01f, 1, 0) {
						// Runs when the bullet finishes fading, so damage and effects land on
						// arrival, not at launch.
						@Override
						protected void onModifierFinished(IEntity pItem) {
							if (mComboFeverTime && targets[indexTarget].getX() < CAMERA_WIDTH / 2
									&& mComboFeverTimeWait) {
								Sprite x2 = X2pool.obtainPoolItem();
								x2.setPosition(
										(int) (targets[indexTarget].getX() + targets[indexTarget].getWidth() / 2),
										(int) (targets[indexTarget].getY() + targets[indexTarget].getWidth() / 2 - 74));
								// Scaling from the bottom-left corner makes the badge grow upward
								// and rightward from its anchor.
								x2.setScaleCenter(0, x2.getHeight());
								x2.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.2f, 0.5f, 1),
										new DelayModifier(0.2f), new AlphaModifier(0.3f, 1, 0)));
								mTop.attachChild(x2);
								llX2.add(x2);
							}
							targets[indexTarget].mFight++;
							double afterCal = calAttack(mSMonter2, targets[indexTarget], alightType, idSkill4.getValue(),
									idSkill4.getEffectSkill());
							// A positive leftover in endHp is dropped; a zero or negative one
							// carries over, and this hit's result is added to it.
							if (targets[indexTarget].endHp > 0) {
								targets[indexTarget].endHp = 0;
							}
							targets[indexTarget].endHp = targets[indexTarget].endHp + afterCal;
							// Converts to a fraction of the full bar: endHp 50 with mBaseHP 200
							// shrinks the bar by 0.25.
							double endHp = targets[indexTarget].endHp * 100 / (float) targets[indexTarget].mBaseHP / 100;
							targets[indexTarget].setmHPNow(targets[indexTarget].getmHPNow() - afterCal);
							// When the shrink would empty the bar, the amount is recomputed from
							// luckilySurvive's result.
							if (targets[indexTarget].mHP.getScaleX() - endHp <= 0) {
								targets[indexTarget].setmHPNow(objPassSkill
										.luckilySurvive(targets[indexTarget])
										/ targets[indexTarget].getmBaseHP());
								endHp = (targets[indexTarget].mHP.getScaleX() - targets[indexTarget].getmHPNow()
										/ targets[indexTarget].getmBaseHP());
							}
							// In the first tutorial battle, once the bar is below full, the shrink
							// equals the current scale, so it animates to zero.
							if (mTutorial && indexBattle == 0 && targets[indexTarget].mHP.getScaleX() < 1) {
								endHp = (float) targets[indexTarget].mHP.getScaleX();
							}
							ScaleModifier smHP = new ScaleModifier(0.2f, targets[indexTarget].mHP.getScaleX(),
									targets[indexTarget].mHP.getScaleX() - (float) endHp, 1, 1);
							final int targetIndex = indexTarget;
							Debug("attack", "attackAttackSkill 1111");
							SequenceEntityModifier semHP = new SequenceEntityModifier(smHP) {
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									Debug("attack", "attackAttackSkill 2222");
									// Only the last target's bar animation pops the countdown, so
									// one entry is consumed per skill, not per target.
									if (targetIndex == countMonsterTarget - 1) {
										if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
											Debug("attack", "attackAttackSkill ==" + mCountDownAttack.size());
											if (mCountDownAttack.size() > 0)
												mCountDownAttack.remove(0);
											Debug("attack", "attackAttackSkill ==" + mCountDownAttack.size());
										} else {
											if (mCountDownAttackTarget.size() > 0)
												mCountDownAttackTarget.remove(0);
										}
									}
									if (!(mSMonter2.getX() > CAMERA_WIDTH / 2)) {
										// random 30%
										if (MathUtils.random(1, 10) < 4) {
											int k;
											ArrayList<Integer> lrandom = new ArrayList<Integer>();
											for (k = 0; k < mSp.length; k++) {
												// Candidates are board pieces of the target's colour
												// that have no visible chain yet.
												if (mSp[k].getIdColor() == targets[targetIndex].getIdColor()
														&& mSp[k].mChain.getAlpha() == 0) {
													lrandom.add(k);
												}
											}
											if (lrandom != null) {
												if (lrandom.size() > 0) {
													// A chain is placed only when two or more candidates
													// exist.
													if (lrandom.size() > 1) {
														k = MathUtils.random(0, lrandom.size() - 1);
														mSp[lrandom.get(k)].mChain
																.registerEntityModifier(new ParallelEntityModifier(
																		new ScaleModifier(0.2f, 1.5f, 1),
																		new AlphaModifier(0.2f, 0.3f, 1)));
														mLChain.add(lrandom.get(k));
														// The first chain in mLChain shows phabang and makes
														// it touchable.
														if (mLChain.size() == 1) {
															phabang.setAlpha(1);
															mCurrentScene.registerTouchArea(phabang);
														}
													}
												}
											}
										}
									}
									super.onModifierFinished(pModifier, pItem);
								}
							};
							// Sets HP from the final bar scale before the animation plays: scale
							// 0.8, shrink 0.25 and base 200 give 110.
							targets[indexTarget].setmHPNow(
									(targets[indexTarget].mHP.getScaleX() - (float) endHp) * targets[indexTarget].mBaseHP);
							targets[indexTarget].mHP.setScaleCenterX(0);
							// Cancels an unfinished bar animation from an earlier hit before
							// starting this one.
							targets[indexTarget].mHP.clearEntityModifiers();
							targets[indexTarget].mHP.registerEntityModifier(semHP);

							displayDamage3(mSMonter2.getIdColor(),
									calAttack(mSMonter2, targets[indexTarget], alightType, idSkill4.getValue(),
											idSkill4.getEffectSkill()) + "",
									(int) (targets[indexTarget].getX() + targets[indexTarget].getWidth() / 2 - 19),
									(int) (targets[indexTarget].getY() + targets[indexTarget].getWidth() / 2 - 25),
									targets[indexTarget].mFight);
							// Shakes the target 5px left and back over 0.1s, using the position
							// read at registration.
							targets[indexTarget].registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(
									0.05f, targets[indexTarget].getX(), targets[indexTarget].getX() - 5), new MoveXModifier(
							0.05f, targets[indexTarget].getX() - 5, targets[indexTarget].getX())));

							// The flash is consumed by the first hit that lands and covers a
							// 480x320 area.
							if (mFlashLight == true) {
								Debug("mFlashLight", "Sang len de /m/");
								mFlashLight = false;
								Rectangle coloredRect = WhiteLayer.obtainPoolItem();
								coloredRect.setPosition(0, 0);
								coloredRect.setSize(480, 320);
								coloredRect.setColor(1, 1, 1);
								coloredRect.setAlpha(0.6f);
								coloredRect.registerEntityModifier(new AlphaModifier(0.2f, 0.6f, 0));
								mAttackEffect.attachChild(coloredRect);
								llWhiteLayer.add(coloredRect);
							}
							animationHitPool(mSMonter2.getIdColor(), targets[indexTarget]);
							if (idSkill4 != null)
								hit2(sct, 2);
							super.onModifierFinished(pItem);
						}

					}));
			mAttackEffect.attachChild(sBullet);
			if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
				mTimesAttack++;
			} else {
				mTimesAttackTarget++;
			}
		}

	}
	
	
	private void comboFinishView() {
		// The banner fade needs all three flags. Clearing the two visibility flags keeps it from
		// running again until they are set again.
		if (!mComboFinish || !mComboFinishVisible || !mComboFinishVisible2)
			return;
		mComboFinishVisible = false;// banner finish
		mComboFinishVisible2 = false;// banner finish
		Debug("mTimesAttackmTimesAttack", "=" + mTimesAttack);
		for (int i = 0; i < mBaseEntityCombo.getChildCount(); i++) {
			try {
				// Only children that are mostly visible fade out, growing to 1.2 scale after a
				// 0.2s wait. Any exception for a child is ignored so the rest still fade.
				if (mBaseEntityCombo.getChildByIndex(i).getAlpha() > 0.5f) {
					mBaseEntityCombo.getChildByIndex(i).registerEntityModifier(
							new SequenceEntityModifier(new DelayModifier(0.2f), new ParallelEntityModifier(
									new ScaleModifier(0.2f, mBaseEntityCombo.getChildByIndex(i).getScaleX(), 1.2f),
									new AlphaModifier(0.2f, 1, 0))));
				}
			} catch (Exception e) {
			}
		}
	}


	private void tutorialAfterSkill() {
		if (mTutorial) {
			if (mStepTutorial > 2) {
				// Steps 3 to 5 each hide the current tutorial step and show the next; other steps
				// do nothing here.
				switch (mStepTutorial) {
				case 3:
					tutorialHide(mStepTutorial);
					tutorial(4);
					break;
				case 4:
					tutorialHide(mStepTutorial);
					tutorial(5);
					break;
				case 5:
					tutorialHide(5);
					tutorial(6);
					break;
				}
			}
		}
	}	
}
