package com.lantario.battle;

import android.annotation.SuppressLint;

import com.lantario.monter.MonterActivity;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjStageBattle;
import com.lantario.utils.MCrypt;
import java.util.ArrayList;
import java.util.Random;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.math.MathUtils;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener {

	public SpriteCustom[] mSMonter;
	public SpriteCustom[] mSMonterTarget;

	/**
	 * Indices of mSMonterTarget where dead targets were parked by removeTarget.
	 */
	private ArrayList<Integer> mMonterDead;

	public int mCountMonter;
	public int mCountMonterTarget;

	public ArrayList<Integer> mSelectedMonter;
	/**
	 * Board slot per live target, shifted in step with mSMonterTarget. -1 marks an empty slot.
	 */
	public ArrayList<Integer> mPositionMonterTarget;

	private Sprite mSEffectTarget;
	private Sprite[] mSEffectTargetSmall;

	private ITextureRegion mHP;

	private ITextureRegion[] mMonsterBonusITR = new ITextureRegion[6];

	/**
	 * False while a death sequence is running, true once it and any drop animation have finished.
	 */
	private boolean targetDead = false;

	private int modeBattleCatTyle;
	private boolean mTutorial = false;

	ObjStageBattle mbattle = new ObjStageBattle();

	private int mIBallText = 0;
	/**
	 * Encrypted text, read and written only through MCrypt.
	 */
	public String addSumItem = null;
	public String addSumItemHp = null;
	public int itemBonusRate = 0;

	public ArrayList<SpriteCustom> attackedMonsters = new ArrayList<SpriteCustom>();

	public int GameStatus = 0;

	/**
	 * Session item gains are held as encrypted text: decrypt, add, re-encrypt. The counter shows
	 * the session gain plus the stored total with a leading "0", and skips negative totals. Type 1
	 * is items, type 2 HP items, and any other type is ignored.
	 */
	private void addItem(int number, int type) {
		if (type == 1) {
			int added = MCrypt.decryptTextToint(addSumItem);
			added = added + number;
			addSumItem = MCrypt.encryptText(String.valueOf(added));
			int sumItem = added + MonterActivity.mUserData.getItemCount();
			if (sumItem >= 0) {
				displayItemNumber("0" + sumItem, 2);
			}
		} else if (type == 2) {
			int added = MCrypt.decryptTextToint(addSumItemHp);
			added = added + number;
			addSumItemHp = MCrypt.encryptText(String.valueOf(added));
			int sumItem = added + MonterActivity.mUserData.getItemHp();
			if (sumItem >= 0) {
				displayItemNumber("0" + sumItem, 3);
			}
		}
	}


	public ObjPassSkill objPassSkill;

	public Sprite phabang;

	private Entity mMonterEntity;
	private Sprite mBalls;
	
	private ITextureRegion mSta;
	private ITextureRegion mStaSkill;
	private ITextureRegion mStaBoss;
	private ITextureRegion mStaBossSkill;

	private ITextureRegion mPhabang_collect;
	private ITextureRegion mtBall_shine;

	private Sound mCollect;
	private Sound mCollected;
	private Sound mDie;

	/**
	 * Removes the target at pos if its HP bar has reached zero width or its HP is at or below
	 * zero. It runs any on-death passive skill, clears every aim at it, compacts the target array
	 * and plays the death and drop animations. It returns pos unchanged either way.
	 */
	private int removeTarget(int pos) {
		if (mSMonterTarget[pos].mHP.getScaleX() == 0
				|| mSMonterTarget[pos].getmHPNow() <= 0) {
			// Reset here and set back to true only by the death or drop animation callbacks, so it
			// signals that the death sequence has finished.
			targetDead = false;

			// Effects 10 and 11 share debuffPowerUp with the effect id passed through, and 12 uses
			// debuffHpUp; any other effect does nothing on death.
			switch (mSMonterTarget[pos].getIdPassiveSkill()
					.getEffectSkill()) {
			case 10:
				objPassSkill.debuffPowerUp(mSMonterTarget[pos],
						mSMonterTarget, mCountMonterTarget,
						mPositionMonterTarget, 10);
				break;

			case 11:
				objPassSkill.debuffPowerUp(mSMonterTarget[pos],
						mSMonterTarget, mCountMonterTarget,
						mPositionMonterTarget, 11);
				break;

			case 12:
				objPassSkill.debuffHpUp(mSMonterTarget[pos],
						mSMonterTarget, mCountMonterTarget,
						mPositionMonterTarget);
				break;

			default:
				break;

			}

			if (mSelectedMonter.size() > 0
					&& mSMonterTarget[pos].mPos == (mSelectedMonter
							.get(0) + 1)) {
				mSEffectTarget.setVisible(false);
				mSelectedMonter.clear();

				mSEffectTarget.detachSelf();
			}

			if (attackedMonsters.contains(mSMonterTarget[pos])) {
				attackedMonsters.remove(mSMonterTarget[pos]);
			}

			// Clear the aim of every own monster that targeted this enemy
			for (int i = 0; i < mCountMonter; i++) {
				if (mSMonter[i].mPosEnemy == mSMonterTarget[pos].mPos - 1) {
					mSEffectTargetSmall[i].clearEntityModifiers();
					mSEffectTargetSmall[i].setAlpha(0);
					mSEffectTargetSmall[i].setVisible(false);
					mSMonter[i].mPosEnemy = -1;
				}
			}

			// These values are copied into finals before the array is reshuffled because the death
			// callback runs about a second later, when pos may already point at a different
			// sprite.
			float x1 = mSMonterTarget[pos].getX()
					+ mSMonterTarget[pos].getWidth() / 4f;
			float y1 = mSMonterTarget[pos].getY()
					+ mSMonterTarget[pos].getHeight() / 4f;
			float x2 = mSMonterTarget[pos].getX()
					+ mSMonterTarget[pos].getWidth() / 2f;
			float y2 = mSMonterTarget[pos].getY()
					+ mSMonterTarget[pos].getHeight() / 2f;
			final int starM = mSMonterTarget[pos].rate;
			final int bonusRate = mSMonterTarget[pos].bonusRate;
			final float scaleM = mSMonterTarget[pos].getWidth() / 2f;
			final ObjMonter thisMonter = mSMonterTarget[pos].getObj();

			// Move the dead target behind the live ones and shift the rest down
			mSMonterTarget[mCountMonterTarget] = mSMonterTarget[pos];

			for (int i = pos; i < (mCountMonterTarget - 1); i++) {
				mPositionMonterTarget.set(i, mPositionMonterTarget
						.get(i + 1));
				mSMonterTarget[i] = mSMonterTarget[i + 1];
			}

			// An entry followed by -1 is set to -1, and the last entry is set to -1 if it is not
			// already. This clears the stale copy the shift leaves behind. For example, [a,b,c,d]
			// with pos 1 shifts to [a,c,d,d] and then becomes [a,c,d,-1]. A second removal at pos
			// 0 shifts to [c,d,d,-1] and then becomes [c,d,-1,-1].
			for (int i = 1; i < mPositionMonterTarget.size(); i++) {
				if (mPositionMonterTarget.get(i) == -1) {
					mPositionMonterTarget.set(i - 1, -1);
				} else {
					if (i == mPositionMonterTarget.size() - 1) {
						mPositionMonterTarget.set(i, -1);
					}
				}
			}

			mSMonterTarget[mCountMonterTarget].mSta
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
			mSMonterTarget[mCountMonterTarget].mStaBG
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
			mSMonterTarget[mCountMonterTarget].mHP
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
			mSMonterTarget[mCountMonterTarget].mHPBG
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
			mSMonterTarget[mCountMonterTarget].mSColor
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
			mSMonterTarget[mCountMonterTarget].getmSShadow()
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));

			// This clears only the sprite's own modifiers. The fades just registered on its bars
			// and shadow are left running.
			mSMonterTarget[mCountMonterTarget].clearEntityModifiers();
			
			// Status 3 is set as soon as a death starts, before any of its animations run.
			this.GameStatus = 3;
			// Shake left 5 px and back, then keep shaking while fading out over one second. The
			// fade's end callback decides the drops.
			mSMonterTarget[mCountMonterTarget]
					.registerEntityModifier(new SequenceEntityModifier(
							new MoveXModifier(0.1f,
									mSMonterTarget[mCountMonterTarget]
											.getX(),
									mSMonterTarget[mCountMonterTarget]
											.getX() - 5),
							new MoveXModifier(0.1f,
									mSMonterTarget[mCountMonterTarget]
											.getX() - 5,
									mSMonterTarget[mCountMonterTarget]
											.getX()),
							new ParallelEntityModifier(
									new LoopEntityModifier(
											new SequenceEntityModifier(
													new MoveXModifier(
															0.05f,
															mSMonterTarget[mCountMonterTarget]
																	.getX(),
															mSMonterTarget[mCountMonterTarget]
																	.getX() - 5),
													new MoveXModifier(
															0.05f,
															mSMonterTarget[mCountMonterTarget]
																	.getX() - 5,
															mSMonterTarget[mCountMonterTarget]
																	.getX()))),
									new AlphaModifier(1f, 1, 0) {
										@Override
										protected void onModifierFinished(
												IEntity pItem) {
											int numberLucky = (new Random()
													.nextInt(101));
											// Drops happen only when mbattle type is 0 or the
											// battle category is 3. Every other battle marks the
											// target dead straight away.
											if (mbattle.getType() == 0
													|| modeBattleCatTyle == 3) {
												int gift = 0;
												// Chance to drop an item that flies to the item counter
												if (Math.random() < (0.033f + itemBonusRate)
														|| (mTutorial && MCrypt
																.decryptTextToint(addSumItem) == 0)) {
													gift = 1;
													final Sprite freezeBonus = new Sprite(
															x2
																	- mPhabang_collect
																			.getWidth()
																	/ 2f,
															y2
																	- mPhabang_collect
																			.getHeight()
																	/ 2f,
															mPhabang_collect,
															PuzzeActivity.this
																	.getVertexBufferObjectManager());

													freezeBonus
															.setAlpha(0);

													freezeBonus
															.registerEntityModifier(new SequenceEntityModifier(
																	new DelayModifier(
																			0.2f) {
																		@Override
																		protected void onModifierFinished(
																				IEntity pItem) {
																			if (MonterActivity.soundOn)
																				mCollect
																						.play();
																			super.onModifierFinished(pItem);
																		}
																	},
																	new ParallelEntityModifier(
																			new AlphaModifier(
																					0.05f,
																					0,
																					0.5f),
																			new MoveYModifier(
																					0.05f,
																					y1,
																					y1
																							- scaleM
																							/ 2f)),
																	new ParallelEntityModifier(
																			new AlphaModifier(
																					0.07f,
																					0.5f,
																					1),
																			new MoveYModifier(
																					0.07f,
																					y1
																							- scaleM
																							/ 2f,
																					y1
																							- scaleM)),
																	new ParallelEntityModifier(
																			new RotationModifier(
																					0.07f,
																					0,
																					360f),
																			new MoveYModifier(
																					0.07f,
																					y1
																							- scaleM,
																					y1)),
																	new DelayModifier(
																			0.5f) {
																		@Override
																		protected void onModifierFinished(
																				IEntity pItem) {
																			float timeModifier = 0.4f;
																			final Sprite ball_shine = new Sprite(
																					freezeBonus
																							.getX()
																							+ freezeBonus
																									.getWidth()
																							/ 2f
																							- mtBall_shine
																									.getWidth()
																							/ 2f,
																					freezeBonus
																							.getY()
																							+ freezeBonus
																									.getHeight()
																							/ 2f
																							- mtBall_shine
																									.getHeight()
																							/ 2f,
																					mtBall_shine,
																					PuzzeActivity.this
																							.getVertexBufferObjectManager());

																			freezeBonus
																					.registerEntityModifier(new ParallelEntityModifier(
																							new MoveModifier(
																									timeModifier,
																									freezeBonus
																											.getX(),
																									phabang.getX()
																											+ phabang.getWidth()
																											/ 2f
																											- freezeBonus
																													.getWidth()
																											/ 2f,
																									freezeBonus
																											.getY(),
																									phabang.getY()
																											+ phabang.getHeight()
																											/ 2f
																											- freezeBonus
																													.getHeight()
																											/ 2f),
																							new ScaleModifier(
																									timeModifier,
																									1,
																									0),
																							new AlphaModifier(
																									timeModifier,
																									1,
																									0)));

																			ball_shine
																					.registerEntityModifier(new SequenceEntityModifier(
																							new ParallelEntityModifier(
																									new MoveModifier(
																											timeModifier,
																											ball_shine
																													.getX(),
																											phabang.getX()
																													+ phabang.getWidth()
																													/ 2f
																													- ball_shine
																															.getWidth()
																													/ 2f,
																											ball_shine
																													.getY(),
																											phabang.getY()
																													+ phabang.getHeight()
																													/ 2f
																													- ball_shine
																															.getHeight()
																													/ 2f) {
																										@Override
																										protected void onModifierFinished(
																												IEntity pItem) {
																											addItem(
																													1,
																													1);
																											if (MonterActivity.soundOn)
																												mCollected
																														.play();
																											super.onModifierFinished(pItem);
																										}
																									},
																									new ScaleModifier(
																											timeModifier,
																											1,
																											0.5f)),
																							new ParallelEntityModifier(
																									new ScaleModifier(
																											0.5f,
																											0.5f,
																											2),
																									new AlphaModifier(
																											0.5f,
																											1,
																											0) {
																										@Override
																										protected void onModifierFinished(
																												IEntity pItem) {
																											if (!targetDead) {
																												targetDead = true;
																											}
																											super.onModifierFinished(pItem);
																										}
																									})));

																			mMonterEntity
																					.attachChild(ball_shine);
																			super.onModifierFinished(pItem);
																		}
																	}));

													mMonterEntity
															.attachChild(freezeBonus);
												}
												Debug("",
														"Bosss == "
																+ numberLucky
																+ "/"
																+ bonusRate);
												// Chance to capture the defeated monster as a bonus
												if (numberLucky >= 0
														&& numberLucky <= bonusRate
														|| (mTutorial && MonterActivity.listBonusMonster
																.size() == 0)) {
													MonterActivity.listBonusMonster
															.add(thisMonter);
													if (MonterActivity.soundOn)
														mCollect.play();
													// When both an item and a monster drop, gift ends up
													// as 2. Either shine animation that finishes first
													// sets targetDead.
													gift = 2;

													final Sprite monsterBonus = new Sprite(
															x1,
															y1,
															scaleM,
															scaleM,
															mMonsterBonusITR[starM - 1],
															PuzzeActivity.this
																	.getVertexBufferObjectManager());

													monsterBonus
															.registerEntityModifier(new SequenceEntityModifier(
																	new ParallelEntityModifier(
																			new AlphaModifier(
																					0.05f,
																					0,
																					0.5f),
																			new MoveYModifier(
																					0.05f,
																					y1,
																					y1
																							- scaleM
																							/ 2f)),
																	new ParallelEntityModifier(
																			new AlphaModifier(
																					0.07f,
																					0.5f,
																					1),
																			new MoveYModifier(
																					0.07f,
																					y1
																							- scaleM
																							/ 2f,
																					y1
																							- scaleM)),
																	new ParallelEntityModifier(
																			new RotationModifier(
																					0.07f,
																					0,
																					360f),
																			new MoveYModifier(
																					0.07f,
																					y1
																							- scaleM,
																					y1)),
																	new DelayModifier(
																			0.5f) {
																		@Override
																		protected void onModifierFinished(
																				IEntity pItem) {
																			float timeModifier = 0.5f;
																			final Sprite ball_shine = new Sprite(
																					monsterBonus
																							.getX()
																							+ monsterBonus
																									.getWidth()
																							/ 2f
																							- mtBall_shine
																									.getWidth()
																							/ 2f,
																					monsterBonus
																							.getY()
																							+ monsterBonus
																									.getHeight()
																							/ 2f
																							- mtBall_shine
																									.getHeight()
																							/ 2f,
																					mtBall_shine,
																					PuzzeActivity.this
																							.getVertexBufferObjectManager());

																			monsterBonus
																					.registerEntityModifier(new ParallelEntityModifier(
																							new MoveModifier(
																									timeModifier,
																									monsterBonus
																											.getX(),
																									mBalls.getX()
																											+ mBalls.getWidth()
																											/ 2f
																											- monsterBonus
																													.getWidth()
																											/ 2f,
																									monsterBonus
																											.getY(),
																									mBalls.getY()
																											+ mBalls.getHeight()
																											/ 2f
																											- monsterBonus
																													.getHeight()
																											/ 2f),
																							new ScaleModifier(
																									timeModifier,
																									1,
																									0),
																							new AlphaModifier(
																									timeModifier,
																									1,
																									0)));

																			ball_shine
																					.registerEntityModifier(new SequenceEntityModifier(
																							new ParallelEntityModifier(
																									new MoveModifier(
																											timeModifier,
																											ball_shine
																													.getX(),
																											mBalls.getX()
																													+ mBalls.getWidth()
																													/ 2f
																													- ball_shine
																															.getWidth()
																													/ 2f,
																											ball_shine
																													.getY(),
																											mBalls.getY()
																													+ mBalls.getHeight()
																													/ 2f
																													- ball_shine
																															.getHeight()
																													/ 2f) {
																										@Override
																										protected void onModifierFinished(
																												IEntity pItem) {
																											// Counts captured monsters for this battle only,
																											// unlike the item counters in addItem.
																											mIBallText++;
																											displayItemNumber(
																													"0"
																															+ mIBallText,
																													1);
																											if (MonterActivity.soundOn)
																												mCollected
																														.play();
																											super.onModifierFinished(pItem);
																										}
																									},
																									new ScaleModifier(
																											timeModifier,
																											1,
																											0.5f)),
																							new ParallelEntityModifier(
																									new ScaleModifier(
																											0.5f,
																											0.5f,
																											2),
																									new AlphaModifier(
																											0.5f,
																											1,
																											0) {
																										@Override
																										protected void onModifierFinished(
																												IEntity pItem) {
																											targetDead = true;
																											super.onModifierFinished(pItem);
																										}
																									})));

																			mMonterEntity
																					.attachChild(ball_shine);
																			super.onModifierFinished(pItem);
																		}
																	}));

													mMonterEntity
															.attachChild(monsterBonus);

												}
												// With no drop the target counts as finished at
												// once. Otherwise targetDead is set only when a
												// drop's shine animation ends, so callers waiting on
												// it wait for the drop to reach its counter.
												if (gift == 0) {
													targetDead = true;
												}
											} else {
												targetDead = true;
											}
											
											if (MonterActivity.soundOn && mDie != null) {
												// Stopping first restarts the sound when several
												// targets die close together.
												mDie.stop();
												mDie.play();
											}

											super.onModifierFinished(pItem);
										}
									})));
			// The parked index is recorded before the count drops. monterAction checks this list
			// so it skips dead sprites.
			mMonterDead.add(mCountMonterTarget);

			// The count is decremented only here, once per dead target. A target that is still
			// alive leaves all state unchanged.
			mCountMonterTarget--;
		}

		return pos;
	}

	/**
	 * Starts the next turn for the target at pPos if it is alive. It hands the previous turn's
	 * kind to switchMonter, then picks a normal or skill charge and rebuilds its charge bar.
	 */
	private void monterAction(int pPos) {
		// mSkillTarget still holds the previous turn's choice here, before it is overwritten
		// below. 0 means a normal charge.
		if (mSMonterTarget[pPos].mSkillTarget == 0) {
			if (!mMonterDead.contains(pPos)
					&& mSMonterTarget[pPos].mHP.getScaleX() > 0) {
				objPassSkill.switchMonter(-1, 0, mSMonterTarget,
						mSMonterTarget[pPos]);
			}

		} else {
			if (!mMonterDead.contains(pPos)
					&& mSMonterTarget[pPos].mHP.getScaleX() > 0) {

				objPassSkill.switchMonter(-1, 1, mSMonterTarget,
						mSMonterTarget[pPos]);

			}
		}

		if (!mMonterDead.contains(pPos)
				&& mSMonterTarget[pPos].mHP.getScaleX() > 0) {
			// Roughly 3 in 10 turns charge a skill attack instead of a normal one
			int rd = (MathUtils.random(1, 10));
			switch (rd) {

			case 1:
			case 2:
			case 3:
				ITextureRegion sTSkill = mStaSkill;
				// Any battle type other than 0 uses the boss bar textures.
				if (mbattle.getType() != 0) {
					sTSkill = mStaBossSkill;
				} 
				
				// A new bar sprite is created and attached each turn; the previous mSta is not
				// detached here.
				mSMonterTarget[pPos].mSta = new Sprite(
						mSMonterTarget[pPos].mHP.getX(),
						mSMonterTarget[pPos].mHPBG.getY(), sTSkill,
						PuzzeActivity.this
								.getVertexBufferObjectManager());

				mSMonterTarget[pPos].mSta.clearEntityModifiers();

				// Only the skill charge blinks, looping a 0.2 s fade in and a 0.2 s fade out.
				mSMonterTarget[pPos].mSta
						.registerEntityModifier(new LoopEntityModifier(
								new SequenceEntityModifier(
										new AlphaModifier(0.2f, 0, 1),
										new AlphaModifier(0.2f, 1, 0))));

				mSMonterTarget[pPos].mSkillTarget = 1;
				mSMonterTarget[pPos].mSta.setScaleX(0f);

				break;

			default:
				ITextureRegion sT = mSta;
				if (mbattle.getType() != 0) {
					sT = mStaBoss;
				}
				
				mSMonterTarget[pPos].mSkillTarget = 0;
				mSMonterTarget[pPos].mSta = new Sprite(
						mSMonterTarget[pPos].mHP.getX(),
						mSMonterTarget[pPos].mHPBG.getY(), sT,
						PuzzeActivity.this
								.getVertexBufferObjectManager());
				mSMonterTarget[pPos].mSta.setScaleX(0f);

				mSMonterTarget[pPos].mSta.clearEntityModifiers();
				break;
			}
			// The bar starts at zero width, waits 0.5 s, then grows to full width over 0.3 s.
			DelayModifier dm = new DelayModifier(0.5f);
			ScaleModifier smHP = new ScaleModifier(0.3f, 0f, 1f, 1f, 1f);

			// Resets the turn counter to the target's base speed whenever a new charge starts.
			mSMonterTarget[pPos].countSpeedNow = mSMonterTarget[pPos].countSpeed;

			SequenceEntityModifier semHP = new SequenceEntityModifier(dm,
					smHP);
			// Scaling from the left edge makes the bar fill rightwards.
			mSMonterTarget[pPos].mSta.setScaleCenterX(0);
			mSMonterTarget[pPos].mSta.registerEntityModifier(semHP);
			mSMonterTarget[pPos].attachChild(mSMonterTarget[pPos].mSta);
		}
	}

}
