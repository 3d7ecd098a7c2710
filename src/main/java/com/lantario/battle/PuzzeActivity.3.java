package com.lantario.battle;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.lantario.monter.MonterActivity;
import com.lantario.utils.MCrypt;
import java.util.LinkedList;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {

	private Rectangle fade;
	/**
	 * 1 means continue and 2 means game over. It is set from outside the update handler, which
	 * applies it once and sets it back to 0.
	 */
	public static int continueOrOver = 0;
	/**
	 * Set from outside. The update handler consumes it once and clears it.
	 */
	public static boolean mblHpPotion;
	/**
	 * Checked once per frame, and cleared before leaving the battle.
	 */
	public static boolean mBack = false;
	/**
	 * Set from outside or by a continue. It is consumed and cleared in the next update.
	 */
	public static boolean mblPhabang = false;

	DarkHitPool FeverTimePool;
	RectanglePool WhiteLayer;
	private AnimatedSprite asFeverTimeBottom;
	private AnimatedSprite asFeverTimeLeft;
	private AnimatedSprite asFeverTimeRight;
	private AnimatedSprite asFeverTimeTop;
	int idStage;

	/**
	 * Runs on every engine update. The order of the sections matters. A game-over choice sets
	 * mCountMonter to -1 and a continue sets mblPhabang, and later sections handle both in the
	 * same frame.
	 */
	IUpdateHandler detect = new IUpdateHandler() {

		@Override
		public void reset() {
		}

		@Override
		public void onUpdate(float pSecondsElapsed) {
			/*
			 * start of fever time / combo finish
			 */
			comboFinishView();
			// Gauge handling pauses while a victory or lose banner is showing.
			if (mSVictory.getAlpha() == 0F && mSLose.getAlpha() == 0F) {

				// The gauge counts down only during play with no blackout or fade overlay visible.
				if (mPlay && (mSBlackOut == null || mSBlackOut.getAlpha() == 0) && (fade == null || fade.getAlpha() == 0)) {
					if (mInTouch && mComboFinish && mComboGaugeIndex > 0) {
						mComboFinish = false;

						Debug("mTimesAttackmTimesAttack", "=" + mTimesAttack);
						Debug("mTimesAttackmTimesAttack333", mComboFeverTime + "=" + asFeverTimeLeft);
						// asFeverTimeLeft doubles as the marker that the fever effects already
						// exist. They are built once per fever, and later frames only count down.
						if (mComboFeverTime && asFeverTimeLeft == null) {
							mComboFeverTimeWait = true;

							rGauge = WhiteLayer.obtainPoolItem();
							rGauge.setSize(464, 464);
							rGauge.setPosition(8, 328);
							rGauge.setColor(0, 0, 0);
							rGauge.setAlpha(0.1F);
							// Pulses alpha 0.001 → 0.5 → 0.001, one second per cycle, forever. It
							// is added to llWhiteLayer so the rectangle pool recycling covers it.
							rGauge.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5F, 0.001F,
									0.5F), new AlphaModifier(0.5F, 0.5f, 0.001F))));
							mBaseEntityFeverTime.attachChild(rGauge);
							llWhiteLayer.add(rGauge);

							asFeverTimeLeft = FeverTimePool.obtainPoolItem();
							asFeverTimeLeft.setPosition(-10, 320);
							asFeverTimeLeft.animate(50, true);
							mBaseEntityFeverTime.attachChild(asFeverTimeLeft);

							asFeverTimeRight = FeverTimePool.obtainPoolItem();
							// 480 - 20 = 460 puts the strip at the right edge of the 480-wide
							// layout.
							asFeverTimeRight.setPosition(480 - 20, 320);
							asFeverTimeRight.animate(50, true);
							mBaseEntityFeverTime.attachChild(asFeverTimeRight);

							asFeverTimeTop = FeverTimePool.obtainPoolItem();
							// Rotating -90° about the top-left corner turns the vertical strip
							// horizontal. 800 - 460 = 340 places it as the top edge.
							asFeverTimeTop.setPosition(0, 800 - 460);
							asFeverTimeTop.setRotationCenter(0, 0);
							asFeverTimeTop.setRotation(-90);
							asFeverTimeTop.animate(50, true);
							mBaseEntityFeverTime.attachChild(asFeverTimeTop);

							asFeverTimeBottom = FeverTimePool.obtainPoolItem();
							asFeverTimeBottom.setPosition(0, 810);
							asFeverTimeBottom.setRotationCenter(0, 0);
							asFeverTimeBottom.setRotation(-90);
							asFeverTimeBottom.animate(50, true);
							mBaseEntityFeverTime.attachChild(asFeverTimeBottom);

							countDownGauge(0.03F);
						} else if (asFeverTimeLeft == null) {

							countDownGauge(0.14f);

						} else {
							countDownGauge(0.03F);
						}
					}
				} else {
					// The isAutoReset check makes the gauge handler get removed only once after
					// play stops.
					if (thGauge != null && thGauge.isAutoReset()) {
						thGauge.setAutoReset(false);
						mBaseEntityGauge.unregisterUpdateHandler(thGauge);
						mBaseEntityGauge.clearUpdateHandlers();
					}
				}
			}

			/*
			 * 
			 * START update target
			 */
			if (mCountDownAttack.size() == 0 && mPlay == false) {

				for (int i = 0; i < mCountMonterTarget; i++) {
					// removeTarget returns the index to continue from
					i = removeTarget(i);
				}
			}

			/*
			 * 
			 * END update target
			 */

			/*
			 * start set fade layer
			 */
			if (!mPlay) {
				// Created once while play is stopped, and dropped as soon as play resumes. fade is
				// non-null only in between.
				if (fade == null) {
					fade = WhiteLayer.obtainPoolItem();
					fade.setSize(480, 800);
					fade.setPosition(0, 0);
					fade.setColor(0, 0, 0);
					fade.setAlpha(0.5F);
					mFadeEntity.attachChild(fade);
				}
			} else if (fade != null) {

				fade.clearEntityModifiers();
				fade.clearUpdateHandlers();
				fade.setVisible(false);
				fade.detachSelf();
				fade.reset();
				fade = null;

				Debug("fade", "====");

			}

			/*
			 * set alpha image victory lose nextstage
			 */

			if (mSVictory.getAlpha() == 0F && mSLose.getAlpha() == 0F && mSNextStage.getAlpha() == 0F) {
				// Once all three banners are invisible, the end-of-stage blackout is released and
				// the banners come off the scene.
				if (mSBlackOut != null) {
					Debug("", "mSBlackOut Remove 2 - 1 = " + mSBlackOut);
					mSBlackOut.clearEntityModifiers();
					mSBlackOut.clearUpdateHandlers();
					mSBlackOut.setVisible(false);
					mSBlackOut.detachSelf();
					mSBlackOut.reset();
					mSBlackOut.setAlpha(0);
					mSBlackOut = null;
					Debug("", "mSBlackOut Remove 2 - 2 = " + mSBlackOut);
				}
				mSVictory.detachSelf();
				mSLose.detachSelf();
				mSNextStage.detachSelf();
			}

			/*
			 * continue (1) or game over (2)
			 */
			if (continueOrOver == 1 || continueOrOver == 2) {
				if (continueOrOver == 2) {
					// -1 is picked up by the lose section further down in this same frame.
					mCountMonter = -1;
				} else {
					Debug("", "mPlay0615 6 ");
					setPlayNumber(6);
					mPlay = true;
					mListMonster = MonterActivity.mUserData.getUserTeamMonter(MonterActivity.mMasterdata);
					// For idStage -2 the current battle target is not reloaded from the battle
					// list.
					if (idStage != -2) {
						mbattle = mListMonsterTarget.get(mListBattle.get(indexBattle));
					}
					// A pending chain makes the item section below run this frame, consuming an
					// item and breaking the freeze.
					if (mLChain != null && mLChain.size() > 0) {
						mblPhabang = true;
					}
					mCountMonter = mListMonster.size();
					createMonter(0);
					mLife.setAlpha(0.5f);
					mCurrentScene.unregisterTouchArea(mLife);
				}
				// Reset so the choice is applied only once.
				continueOrOver = 0;
			}
			
			if (targetDead) {
				targetDead = false;
				for (int j = 0; j < mMonterDead.size(); j++) {
										
					// The index is bounds-checked before use. Alpha 0 means the target's death
					// fade has finished.
					if((mMonterDead.get(j) <mSMonterTarget.length)&&mSMonterTarget[mMonterDead.get(j)] != null && mSMonterTarget[mMonterDead.get(j)].getAlpha() == 0.0F) {
						mSMonterTarget[mMonterDead.get(j)].detachSelf();
						mSMonterTarget[mMonterDead.get(j)].setAlpha(1);

						// Only the last dead entry decides the stage outcome. If it has not faded
						// yet, the decision waits for a later frame.
						if (j == mMonterDead.size() - 1) {
							if (mCountMonterTarget <= 0) {
								mSBlackOut = WhiteLayer.obtainPoolItem();
								mSBlackOut.setSize(480, 800);
								mSBlackOut.setPosition(0, 0);
								mSBlackOut.setColor(0, 0, 0);
								mSBlackOut.setAlpha(0.5F);
								mCurrentScene.attachChild(mSBlackOut);
								Debug("", "mSBlackOut Create 2");
								Debug("", "mPlay0615 7 ");
								setPlayNumber(7);
								mPlay = false;

								for (int i = 0; i < mSEffectTargetSmall.length; i++) {

									mSEffectTargetSmall[i].clearEntityModifiers();
									mSEffectTargetSmall[i].setAlpha(0.0F);
								}

								// More battles remain: the index advances before the background
								// changes. Otherwise this was the last battle and victory is
								// shown.
								if (mListBattle.size() - 1 > indexBattle) {
									mCurrentScene.attachChild(mSNextStage);
									indexBattle++;
									changeBackgroundBattle(indexBattle);
									Debug("mbattle.getType()", "=" + mbattle.getType());
									mCountDownAttackTarget.clear();
									if (mbattle.getType() == 0) {

										nextStage();
									} else {
										bossBattle();
									}

								} else {
									mCurrentScene.attachChild(mSVictory);
									mSVictory.setAlpha(1);
									if (MonterActivity.bgmOn) {
										mBackgroundMusic.stop();
										mBattle_Boss.stop();
										mBttlVictoryMusic.play();
									}
								}
							} else {
								if (mCountDownAttackTarget.size() == 0 && mCountDownAttack.size() == 0) {

									Debug("", "mPlay0615 9 ");
									setPlayNumber(9);
								}
							}
						}
						else {
							Debug("mPlay99999", "9");
						}
					}
				}
			}
			/*
			 * remove the player's dead monsters
			 */
			for (int i = 0; i < mCountMonter; i++) {
				if (mSMonter[i].mHP.getScaleX() <= 0.0F) {

					if( attackedMonsters.contains( mSMonter[i] ))
					{
						attackedMonsters.remove( mSMonter[i] );
						
					}
					
					// passive skill effects that end with the dead monster
					switch(mSMonter[i].getIdPassiveSkill().getEffectSkill()){
					// Passive skills owned by the dying monster are handled as it leaves the team.
					case 10:
						objPassSkill.debuffPowerUp(mSMonter[i], mSMonter,
								mCountMonter, mPositionMonter, 10);
						break;
					case 11:
						objPassSkill.debuffPowerUp(mSMonter[i], mSMonter,
								mCountMonter, mPositionMonter, 11);
						break;
					case 12:
						objPassSkill.debuffHpUp(mSMonter[i], mSMonter,
								mCountMonter, mPositionMonter);
						break;
					case 21:
						// Owner counts are shared across monsters. The bonus ends only when the
						// last owner dies.
						extraBuffTurnOwners--;
						if (extraBuffTurnOwners <= 0) {
							if (extraBuffTurnRate > 1) {
								// A rate above 1 is replaced by its reciprocal before
								// extendSkillTurn runs.
								extraBuffTurnRate = 1 / extraBuffTurnRate;
							}
							objPassSkill.extendSkillTurn(mSMonter[i],
									mSMonter, mCountMonter);
						}
						break;
					case 22:
						extraDebuffTurnOwners--;
						if (extraDebuffTurnOwners <= 0) {
							if (extraDebuffTurnRate > 1) {
								extraDebuffTurnRate = 1 / extraDebuffTurnRate;
							}
							objPassSkill.extendSkillTurn(mSMonter[i],
									mSMonter, mCountMonter);
						}
						break;

					case 25:
						coinBonusOwners--;
						if (coinBonusOwners <= 0) {
							coinBonusRate = 0;
						}
						break;
					case 26:
						monsterBonusOwners--;
						if (monsterBonusOwners <= 0) {
							monsterBonusRate = 0;
						}
						break;
					case 27:
						itemBonusOwners--;
						if (itemBonusOwners <= 0) {
							itemBonusRate = 0;
						}
						break;
					}

					mCurrentScene.unregisterTouchArea(mSMonter[i]);

					mSEffectTargetSmall[i].setVisible(false);
					mSMonter[i].mPosEnemy = -1;
					if (mPosMonterFocus == i) {
						mSEffectMonter.detachSelf();
						mPosMonterFocus = -1;

					}
					// The dead monster is parked one past the live range before the others shift
					// left. With 4 monsters and slot 1 dead, slot 4 gets the dead one, slots 1 and
					// 2 take the old 2 and 3, and the count drops to 3. The array needs room for
					// mCountMonter + 1 entries.
					mSMonter[mCountMonter] = mSMonter[i];
					// i is not revisited after the shift, so a monster moved into slot i is
					// checked on a later frame.
					for (int j = i; j < mCountMonter - 1; j++) {
						mPositionMonter.set(j, mPositionMonter.get(j + 1));
						mSEffectTargetSmall[j] = mSEffectTargetSmall[j + 1];
						mSMonter[j] = mSMonter[j + 1];
					}

					userDead = true;
					mPlay = false;
					Debug("", "mPlay0615 10 ");
					setPlayNumber(10);
					// Copies are taken because mCountMonter is decremented before the fade-out
					// finishes and the callback runs.
					final int colorMonsterDie = mSMonter[mCountMonter].getIdColor();

					final int indexMonster = mCountMonter;
					mSMonter[mCountMonter].registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(
							0.1f, mSMonter[mCountMonter].getX(), mSMonter[mCountMonter].getX() - 5f), new MoveXModifier(
							0.1f, mSMonter[mCountMonter].getX() - 5f, mSMonter[mCountMonter].getX()),
							new ParallelEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(
									0.05f, mSMonter[mCountMonter].getX(), mSMonter[mCountMonter].getX() - 5f)
									, new MoveXModifier(0.05f,
											mSMonter[mCountMonter].getX() - 5f, mSMonter[mCountMonter]
													.getX()))), new SequenceEntityModifier(

											new AlphaModifier(1, 1.0f, 0f)) {
												// Runs when the one-second fade-out ends. Play
												// resumes here, not when the death is detected.
												@Override
												public void onModifierFinished(IModifier<IEntity> pModifier,
														IEntity pItem) {
													userDead = false;
													Debug("", "mPlay0615 11 ");
													setPlayNumber(11);
													mPlay = true;
													skillUtils.sortSkillDisplay(colorMonsterDie, 3);

													if (MonterActivity.soundOn) {
														mDie.stop();
														mDie.play();
													}
													mSMonter[indexMonster].getmSShadow().registerEntityModifier(
															new AlphaModifier(0.3f, 1f, 0));
													super.onModifierFinished(pModifier, pItem);
												}
											})));

					// Records the parked slot, the old count, so the loop below can detach the
					// monster once its alpha reaches 0.
					mMonterDead2.add(mCountMonter);
					mCountMonter--;

				}
			}
			for (int j = 0; j < mMonterDead2.size(); j++) {
				if (mSMonter[mMonterDead2.get(j)] != null && mSMonter[mMonterDead2.get(j)].getAlpha() == 0.0F) {
					mSMonter[mMonterDead2.get(j)].detachSelf();
					mSMonter[mMonterDead2.get(j)].setAlpha(1);
					// Only the last pending entry with no monsters left ends the battle. -2 keeps
					// this from firing again while the continue-or-game-over choice is open.
					if ((j + 1) == mMonterDead2.size() && mCountMonter <= 0) {
						mMonterDead2.clear();
						GameStatus = 3;
						if (!backBtn) {
							continueOrGameOver();
						}
						mCountMonter = -2;
					}
				}
			}
			/*
			 * //////////////////////////////MLose
			 */
			if (mCountMonter == -1) {

				// -1 is set only by a game-over choice. Setting -3 at the end makes the lose
				// overlay and music start once.
				mSBlackOut = WhiteLayer.obtainPoolItem();
				mSBlackOut.setSize(480, 800);
				mSBlackOut.setPosition(0, 0);
				mSBlackOut.setColor(0, 0, 0);
				mSBlackOut.setAlpha(0.5F);

				Debug("", "mSBlackOut Create 1");

				// In AndEngine an entity can have only one parent, so it is detached before being
				// attached again.
				mSBlackOut.detachSelf();
				mCurrentScene.attachChild(mSBlackOut);

				mSLose.detachSelf();
				mCurrentScene.attachChild(mSLose);
				mSLose.setAlpha(1);

				if (MonterActivity.bgmOn) {
					mBackgroundMusic.stop();
					mBattle_Boss.stop();
					mBttlLose.play();
				}
				mCountMonter = -3;
			}

			/*
			 * /////////////////////////////////////////////// Recycle Pool
			 */
			recycleSpritePool(ll2, ll22, 1);
			recycleSpritePool(ll, ll1, 0);
			recycleSpritePool(ll2WT, ll22WT, 2);
			recycleSpritePool(ll2WD, ll22WD, 3);
			recycleSpritePool(ll2L, ll22L, 4);
			recycleSpritePool(ll2D, ll22D, 5);

			recycleSpritePool(ll2PhaSet, ll22PhaSet, 6);
			recycleSpritePool(llpoisonImmuneAnimationDa, llpoisonImmuneAnimationSubDa, 7);
			recycleSpritePool(llpoisonImmuneAnimationLi, llpoisonImmuneAnimationSubLi, 8);
			recycleSpritePool(llpoisonImmuneAnimationWa, llpoisonImmuneAnimationSubWa, 9);
			recycleSpritePool(llpoisonImmuneAnimationWi, llpoisonImmuneAnimationSubWi, 10);
			recycleSpritePool(llpoisonImmuneAnimationFi, llpoisonImmuneAnimationSubFi, 11);
			recycleSpritePool(llLine, llSubLine, 12);
			recycleSpritePool(llHit2, llSubHit2, 13);
			recycleSpritePool(llHit3, llSubHit3, 17);

			recycleSpritePool(llBttl_combo_box, llBttl_combo_box2, 14);
			recycleSpritePool(llMeteo, llMeteo2, 15);
			recycleSpritePool(llX2, llX22, 16);

			recycleRectanglePool(llWhiteLayer, llWhiteLayer2);

			recycleAnimationPool(ll3, ll33, 0);
			recycleAnimationPool(llFHPF, llFHP2F, 1);
			recycleAnimationPool(ll3WT, ll33WT, 2);
			recycleAnimationPool(llFHPWT, llFHP2WT, 3);
			recycleAnimationPool(ll3WD, ll33WD, 4);
			recycleAnimationPool(llFHPWD, llFHP2WD, 5);
			recycleAnimationPool(ll3L, ll33L, 6);
			recycleAnimationPool(llFHPL, llFHP2L, 7);
			recycleAnimationPool(ll3D, ll33D, 8);
			recycleAnimationPool(llFHPD, llFHP2D, 9);

			recycleAnimationPool(llBuff, llBuff2, 10);
			recycleAnimationPool(llFHP, llFHP2, 11);
			recycleAnimationPool(llDeBuff, llDeBuff2, 12);
			recycleAnimationPool(llPoison, llPoison2, 13);
			recycleAnimationPool(llUnPoison, llUnPoison2, 14);

			recycleAnimationPool(llComboNumberFire, llComboNumberFire2, 15);
			recycleAnimationPool(llComboNumberWater, llComboNumberWater2, 16);
			recycleAnimationPool(llComboNumberWind, llComboNumberWind2, 17);
			recycleAnimationPool(llComboNumberLight, llComboNumberLight2, 18);
			recycleAnimationPool(llComboNumberDark, llComboNumberDark2, 19);
			recycleAnimationPool(llComboNumberWhite, llComboNumberWhite2, 20);
			recycleAnimationPool(llComboMeteo_break_seq, llComboMeteo_break_seq2, 21);
			recycleAnimationPool(llIce_pike_seq, llIce_pike_seq2, 22);
			recycleAnimationPool(llComboLighting, llComboLighting2, 23);
			/*
			 * backtomenu
			 */
			if (mBack) {

				mBack = false;
				if (modeBattle == 1) {
					Debug("music", "=1");
					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("idStage", idStage);
					// The item totals are held encrypted and are decrypted to int only for the
					// result.
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);

					// Result codes 2, 3 and 4 map to modeBattle 1, 2 and 3. Any other mode clears
					// mBack without finishing.
					setResult(2, mIntent);
					finish();

				} else if (modeBattle == 2) {
					Debug("music", "=2");
					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", false);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(3, mIntent);
					finish();
				} else if (modeBattle == 3) {
					Debug("music", "=2");
					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", false);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);

					setResult(4, mIntent);
					finish();
				}

			}

			/*
			 * phabang click
			 */
			if (mblPhabang) {
				displayItemNumber("0" + MonterActivity.mUserData.getItemCount(), 2);
				Debug("mblPhabang", "===" + mCountMonter);
				// The item is deducted only while at least one monster is alive.
				if (mCountMonter > 0) {

					addItem(-1, 1);
				}

				mblPhabang = false;
				Debug("freezeNumber22222", "freezeNumber222222///" + freezeNumber);

				// The item button is dimmed and stops taking touches after use.
				phabang.setAlpha(0.5F);
				mCurrentScene.unregisterTouchArea(phabang);
				freezeBreak();
			}

			/*
			 * hppotion click
			 */
			if (mblHpPotion) {
				mblHpPotion = false;
				for (int i = 0; i < mCountMonter; i++) {
					// One potion heals every live monster, then a single item is removed.
					buffHP(null, mSMonter[i], 1, 0.0);
				}
				addItem(-1, 2);
			}

			/*
			 * count down attack monster after finish combo
			 */

			if (mCountDownAttack.size() == 0 && mGo) {
				// Player attacks are done. Targets get hpSupport against this turn's attacked
				// list, and the list is cleared so the next turn starts empty.
				mAuraDelayTimes = 0;
				mGo = false;
				mSelectMonset = true;
				Debug("", "animationSkillTarget & mGo");
				if (mCheckAnimationSkillTarget) {
					animationSkillTarget();
				}
				for (int i = 0; i < mCountMonterTarget; i++) {
					objPassSkill.hpSupport(mSMonterTarget[i], attackedMonsters);
				}
				attackedMonsters.clear();
			}

			if (mCountDownAttackTarget != null) {


			}

			/*
			 * enemy attacks finished: back to the player's turn
			 */
			if (mCountDownAttackTarget.size() == 0&& mGo2 && !userDead) {
				// There are 4 triangle skill slots. Empty slots stay null.
				for (int i = 0; i < 4; i++) {
					if(mSTriangle_skill[i]!=null){
						mSTriangle_skill[i].setVisible(false);
						mSTriangle_skill[i] = null;
					}
				}

				mSelectMonset = true;
				mGo2 = false;
				Debug("", "mPlay0615 12 ");
				calTurn();
				setPlayNumber(12);
				mPlay = true;

				mInTouch = true;
				sEnemy.registerEntityModifier(new MoveXModifier(fDurationFlag, -25, 0));
				sPlayer.registerEntityModifier(new MoveXModifier(fDurationFlag, 480, 455));

				Debug("mPlay111111", "1");

				// The life button is re-enabled only if some live monster is below full HP.
				if (mLife.getAlpha() < 1) {
					for (int i = 0; i < mCountMonter; i++) {

						if (mSMonter[i].mHP.getScaleX() < 1.0F) {
							mLife.setAlpha(1f);
							mCurrentScene.registerTouchArea(mLife);
							break;
						}

					}
				}
				// Player monsters get hpSupport for the enemy turn's attacks, then the list is
				// reset.
				for (int i = 0; i < mCountMonter; i++) {
					objPassSkill.hpSupport(mSMonter[i], attackedMonsters);
				}
				attackedMonsters.clear();

				tutorialAfterSkill();

			}
		}

	};

	/*
	 * 
	 * normal pool
	 */
	public LinkedList<Sprite> ll;
	private LinkedList<Sprite> ll1;
	public LinkedList<Sprite> ll2;
	private LinkedList<Sprite> ll22;
	private LinkedList<Sprite> ll22D;
	private LinkedList<Sprite> ll22L;
	private LinkedList<Sprite> ll22WD;
	public LinkedList<Sprite> ll22WT;

	public LinkedList<Sprite> ll2D;
	public LinkedList<Sprite> ll2L;
	public LinkedList<Sprite> ll2WD;
	public LinkedList<Sprite> ll2WT;
	/*
	 * 
	 * animation pool
	 */

	public LinkedList<AnimatedSprite> ll3;
	private LinkedList<AnimatedSprite> ll33;
	private LinkedList<AnimatedSprite> ll33D;
	private LinkedList<AnimatedSprite> ll33L;
	private LinkedList<AnimatedSprite> ll33WD;
	private LinkedList<AnimatedSprite> ll33WT;
	public LinkedList<AnimatedSprite> ll3D;
	public LinkedList<AnimatedSprite> ll3L;
	public LinkedList<AnimatedSprite> ll3WD;
	public LinkedList<AnimatedSprite> ll3WT;

	/*
	 * 
	 * Effect
	 */
	private LinkedList<Sprite> llX2;
	private LinkedList<Sprite> llX22;
	private LinkedList<Sprite> ll2PhaSet;
	private LinkedList<Sprite> ll22PhaSet;
	private LinkedList<Sprite> llSubHit2;
	private LinkedList<Sprite> llSubHit3;
	private LinkedList<Rectangle> llWhiteLayer;
	private LinkedList<Rectangle> llWhiteLayer2;

	private LinkedList<Sprite> llLine;
	private LinkedList<Sprite> llSubLine;
	private LinkedList<Sprite> llHit2;
	private LinkedList<Sprite> llHit3;
	public LinkedList<AnimatedSprite> llBuff;
	public LinkedList<AnimatedSprite> llDeBuff;
	public LinkedList<AnimatedSprite> llPoison;
	public LinkedList<AnimatedSprite> llUnPoison;
	private LinkedList<Sprite> llBttl_combo_box;
	private LinkedList<Sprite> llBttl_combo_box2;
	private LinkedList<AnimatedSprite> llBuff2;
	private LinkedList<AnimatedSprite> llDeBuff2;
	private LinkedList<AnimatedSprite> llPoison2;
	private LinkedList<AnimatedSprite> llUnPoison2;
	public LinkedList<AnimatedSprite> llComboNumberFire;
	public LinkedList<AnimatedSprite> llComboNumberWater;
	public LinkedList<AnimatedSprite> llComboNumberWind;
	public LinkedList<AnimatedSprite> llComboNumberLight;
	public LinkedList<AnimatedSprite> llComboNumberDark;
	public LinkedList<AnimatedSprite> llComboNumberWhite;
	private LinkedList<AnimatedSprite> llComboNumberFire2;
	private LinkedList<AnimatedSprite> llComboNumberWater2;
	private LinkedList<AnimatedSprite> llComboNumberWind2;
	private LinkedList<AnimatedSprite> llComboNumberLight2;
	private LinkedList<AnimatedSprite> llComboNumberDark2;
	private LinkedList<AnimatedSprite> llComboNumberWhite2;
	private LinkedList<Sprite> llMeteo;
	private LinkedList<Sprite> llMeteo2;

	private LinkedList<AnimatedSprite> llComboMeteo_break_seq;
	private LinkedList<AnimatedSprite> llComboMeteo_break_seq2;

	private LinkedList<AnimatedSprite> llIce_pike_seq;
	private LinkedList<AnimatedSprite> llIce_pike_seq2;
	private LinkedList<AnimatedSprite> llComboLighting;
	private LinkedList<AnimatedSprite> llComboLighting2;
	/*
	 * HP
	 */

	public LinkedList<AnimatedSprite> llFHP;
	public LinkedList<AnimatedSprite> llFHPF;
	public LinkedList<AnimatedSprite> llFHPWT;
	public LinkedList<AnimatedSprite> llFHPWD;
	public LinkedList<AnimatedSprite> llFHPL;
	public LinkedList<AnimatedSprite> llFHPD;

	private LinkedList<AnimatedSprite> llFHP2;
	private LinkedList<AnimatedSprite> llFHP2F;
	private LinkedList<AnimatedSprite> llFHP2WT;
	private LinkedList<AnimatedSprite> llFHP2WD;
	private LinkedList<AnimatedSprite> llFHP2L;
	private LinkedList<AnimatedSprite> llFHP2D;

}
