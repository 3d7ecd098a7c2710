package com.lantario.battle;

import android.annotation.SuppressLint;

import com.lantario.monter.MonterActivity;
import java.util.HashMap;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {

	public int CAMERA_WIDTH = 480;

	public SpriteCustom[] mSMonter;

	public int mCountMonter;

	private Entity mLine;

	private Sound mSkill_effect;
	
	private ITextureRegion mMagic_effect_skill;
	
	private Sprite mSMagic_effect_skill;
	
	private Sprite mSEff_bg_skill;
	
	/**
	 * Indexed by a monster's getIdColor() minus 1, so color ids are expected to be 1 to 5.
	 * mTriangle_Skill follows the same rule.
	 */
	private ITextureRegion[] mEff_Bg_Skill = new ITextureRegion[5];
	
	private ITextureRegion[] mTriangle_Skill = new ITextureRegion[5];
	
	/**
	 * Four triangle slots. The slot for each animation is picked by returnIndexOfBound from
	 * mIndexSTriangle_skill and this length.
	 */
	private Sprite[] mSTriangle_skill = new Sprite[4];

	private Entity mSkill;
	
	private Entity mSkillAnimation;
	
	private TimerHandler th;
	
	private int mIndexSTriangle_skill;
	
	private int mComboType2;

	private int mComboType3;

	private int mComboType4;

	private int mComboType5;
	
	public int mTimesAttack = 0;

	private boolean attOrMagic = false;

	public int monsterSizeW = 0;

	public int monsterSizeH = 0;

	/**
	 * Plays the skill animation of each monster in turn, starting at indexMonster;
	 * each animation starts the next one when it finishes. Type 1 looks skills up
	 * by the monster's color, type 2 by the monster's index and shows it mirrored.
	 */
	private void AnimationSkillStepByStep(
			final HashMap<Integer, Integer> listSkill,
			final int indexMonster, final SpriteCustom[] listMonster,
			final int countMonster, final int type) {
		Debug("indexMonster", "indexMonster/mCountMonter==" + indexMonster
				+ "/" + countMonster);
		// The chain ends once indexMonster reaches countMonster. The combo and buff code below
		// uses the field mCountMonter instead, so the two counts can differ.
		if (indexMonster < countMonster) {
			Debug("indexMonster2", "listSkill/mCountMonter=="
					+ listSkill.size() + "/"
					+ listMonster[indexMonster].getIdColor());
			boolean check = false;
			if (type == 1) {
				if (listSkill.containsKey(listMonster[indexMonster]
						.getIdColor())) {
					check = true;
				}
			} else if (type == 2) {
				if (listSkill.containsKey(indexMonster)) {
					check = true;
				}
			}

			if (check) {
				mSkill = new Entity();
				if (MonterActivity.soundOn) {
					mSkill_effect.play();
				}
				Debug("indexMonster", "indexMonster/mCountMonter="
						+ listMonster[indexMonster].getIdColor() + "="
						+ indexMonster + "/" + mCountMonter);

				// The background goes on mLine, not on mSkill, so it is not removed when mSkill is
				// detached.
				mSEff_bg_skill = new Sprite(0, 160
						- mEff_Bg_Skill[0].getHeight() / 2,
						mEff_Bg_Skill[(listMonster[indexMonster].getIdColor()) - 1],
						this.getVertexBufferObjectManager());
				mSTriangle_skill[returnIndexOfBound(mIndexSTriangle_skill,
						mSTriangle_skill.length)] = new Sprite(CAMERA_WIDTH,
						320 - mTriangle_Skill[0].getHeight(),
						mTriangle_Skill[listMonster[indexMonster].getIdColor() - 1],
						this.getVertexBufferObjectManager());
				mSMagic_effect_skill = new Sprite(CAMERA_WIDTH
						- mSTriangle_skill[returnIndexOfBound(
								mIndexSTriangle_skill, mSTriangle_skill.length)]
								.getWidth() / 2 - mMagic_effect_skill.getWidth()
						/ 2, 320 - mMagic_effect_skill.getHeight(),
						mMagic_effect_skill, this.getVertexBufferObjectManager());

				Debug("mSMonter[indexMonster].getTextureRegion()",
						listMonster[indexMonster].getTextureRegion()
								.getHeight()
								+ "=h/w="
								+ listMonster[indexMonster].getTextureRegion()
										.getWidth());
				
				ITextureRegion iMonster = listMonster[indexMonster].getTextureRegion();
				iMonster.setTextureHeight(monsterSizeW);
				iMonster.setTextureWidth(monsterSizeH);
				
				Debug("mSMonter[indexMonster].getTextureRegion()", iMonster.getHeight() +
						"=h2/2w=" + iMonster.getWidth());
				// A 240x240 monster sprite starts fully off-screen at x = -240 and slides in
				// centred under the triangle.
				final Sprite monter = new Sprite(
						-240,
						320 - mMagic_effect_skill.getHeight() / 2 - 240
								/ 2, 240,
						240,iMonster,
						this.getVertexBufferObjectManager());

				mSEff_bg_skill.setScaleY(0);
				mSMagic_effect_skill.setAlpha(0);
				mSTriangle_skill[returnIndexOfBound(mIndexSTriangle_skill,
						mSTriangle_skill.length)].clearEntityModifiers();

				mSTriangle_skill[returnIndexOfBound(mIndexSTriangle_skill,
						mSTriangle_skill.length)]
						.registerEntityModifier(new MoveModifier(0.2f,
								CAMERA_WIDTH,
								CAMERA_WIDTH - mTriangle_Skill[0].getWidth(),
								320 - mTriangle_Skill[0].getHeight(),
								320 - mTriangle_Skill[0].getHeight()));
				
				monter.registerEntityModifier(new MoveModifier(
						0.2f,
						-240,
						CAMERA_WIDTH - mTriangle_Skill[0].getWidth() / 2
								- 240 / 2,
						320 - mMagic_effect_skill.getHeight() / 2 - 240 / 2,
						320 - mMagic_effect_skill.getHeight() / 2 - 240 / 2));
				Text nameSkill = null;
				// This is a field, so the damage callback sees whatever value it holds when the
				// background finishes scaling in, not just the value set here.
				attOrMagic = false;
				if (type == 1) {
					// Unboxing is safe only because check confirmed the color key exists. Value 5
					// picks idSkill, 6 picks idSkill2, and any other value picks idSkill3.
					switch (listSkill.get(listMonster[indexMonster]
							.getIdColor())) {
					case 5:
						nameSkill = createTextSkill(mTriangle_Skill[0]
								.getHeight(), listMonster[indexMonster].idSkill,true);
						break;
					case 6:
						nameSkill = createTextSkill(mTriangle_Skill[0]
								.getHeight(), listMonster[indexMonster].idSkill2,true);
						break;
					default:
						nameSkill = createTextSkill(mTriangle_Skill[0]
								.getHeight(), listMonster[indexMonster].idSkill3,true);
						break;
					}
					Debug("", "attOrMagic1=" + attOrMagic);
				} else if (type == 2) {

					nameSkill = createTextSkill(mTriangle_Skill[0].getHeight(),
							listMonster[indexMonster].idSkill,false);

					// The text is mirrored here and mSkill is mirrored again below. The two flips
					// cancel, so the name still reads left to right on the mirrored side.
					nameSkill.setScaleCenterX(nameSkill.getWidth() / 2);
					nameSkill.setScaleX(-1);
				}
				// Slides in for 0.3 s, holds for 1 s, then slides fully off to the left for 0.3 s.
				// That is 1.6 s in all.
				nameSkill
						.registerEntityModifier(new SequenceEntityModifier(
								new MoveXModifier(0.3f, CAMERA_WIDTH, 10),
								new DelayModifier(1), new MoveXModifier(0.3f,
										10, -nameSkill.getWidth())));

				mSEff_bg_skill.clearEntityModifiers();

				// mIndexSTriangle_skill is incremented before any callback runs, so the callbacks
				// use this captured copy to reach their own triangle slot.
				final int indexNowSTriangle_skill = mIndexSTriangle_skill;
				// Both parallel branches last 1.6 s: scale 0.3 + 1 + 0.3 and alpha 0.5 + 0.8 + 0.2
				// + 0.1. The next monster starts only when the scale-out finishes.
				mSEff_bg_skill
						.registerEntityModifier(new ParallelEntityModifier(
								new SequenceEntityModifier(new ScaleModifier(
										0.3f, 1, 1, 0, 1) {

									@Override
									protected void onModifierFinished(
											IEntity pItem) {
										if (attOrMagic) {
											displayDamageSkill(
													indexMonster,
													listMonster,
													listSkill
															.get(listMonster[indexMonster]
																	.getIdColor()));
										}
										
										// The effect runs 0.2 + 0.6 + 0.2 = 1.0 s, which fits
										// inside the 1 s delay that follows.
										mSMagic_effect_skill
												.registerEntityModifier(new SequenceEntityModifier(
														new ParallelEntityModifier(
																new ScaleModifier(
																		0.2f,
																		2, 1),
																new AlphaModifier(
																		0.2f,
																		0, 1)),
														new SequenceEntityModifier(
																new AlphaModifier(
																		0.05f,
																		0.3f, 1),
																new AlphaModifier(
																		0.05f,
																		1, 0.3f),
																new AlphaModifier(
																		0.05f,
																		0.3f, 1),
																new AlphaModifier(
																		0.05f,
																		1, 0.3f),
																new AlphaModifier(
																		0.05f,
																		0.3f, 1),
																new AlphaModifier(
																		0.35f,
																		1, 1)),
														new ParallelEntityModifier(
																new ScaleModifier(
																		0.2f,
																		1, 2),
																new AlphaModifier(
																		0.2f,
																		1, 0))));
										super.onModifierFinished(pItem);
									}

								}, new DelayModifier(1) {

									@Override
									protected void onModifierFinished(
											IEntity pItem) {
										Debug("indexMonster",
												"indexMonster/mCountMonter=s2="
														+ indexMonster + "/"
														+ mCountMonter);
										if (mSTriangle_skill[returnIndexOfBound(
												indexNowSTriangle_skill,
												mSTriangle_skill.length)] != null) {
											mSTriangle_skill[returnIndexOfBound(
													indexNowSTriangle_skill,
													mSTriangle_skill.length)]
													.clearEntityModifiers();
											mSTriangle_skill[returnIndexOfBound(
													indexNowSTriangle_skill,
													mSTriangle_skill.length)]
													.registerEntityModifier(new MoveModifier(
															0.2f,
															CAMERA_WIDTH
																	- mTriangle_Skill[0]
																			.getWidth(),
															CAMERA_WIDTH,
															320 - mTriangle_Skill[0]
																	.getHeight(),
															320 - mTriangle_Skill[0]
																	.getHeight()));
										}
										monter
												.registerEntityModifier(new AlphaModifier(
														0.2f, 1, 0));
										super.onModifierFinished(pItem);
									}

								}, new ScaleModifier(0.3f, 1, 1, 1, 0) {

									@Override
									protected void onModifierFinished(
											IEntity pItem) {
										Debug("indexMonster",
												"indexMonster/mCountMonter=f2="
														+ indexMonster + "/"
														+ mCountMonter);

										// Scene-graph changes are made under the engine lock. The
										// next step starts only after the lock is released.
										final Engine.EngineLock engineLock = mEngine
												.getEngineLock();
										engineLock.lock();
										if (mSTriangle_skill[returnIndexOfBound(
												indexNowSTriangle_skill,
												mSTriangle_skill.length)] != null) {
											mSTriangle_skill[returnIndexOfBound(
													indexNowSTriangle_skill,
													mSTriangle_skill.length)]
													.setAlpha(0);
										}
										if (mSMagic_effect_skill != null) {
											mSMagic_effect_skill.setAlpha(0);
											mSMagic_effect_skill.dispose();
											mSMagic_effect_skill = null;
										}

										getEngine().unregisterUpdateHandler(
												th);
										// A failed detach is only logged, so the chain still moves
										// on to the next monster.
										try {
											mSkill.detachSelf();
										} catch (Exception e) {
											Debug("AnimationSkillStepByStep1",
													"AnimationSkillStepByStep1");
										}
										mSkill = null;

										engineLock.unlock();

										// This is the only path from one shown skill to the next.
										// If this callback never runs, the remaining monsters and
										// the end-of-chain work never happen.
										AnimationSkillStepByStep(listSkill,
												indexMonster + 1,
												listMonster, countMonster, type);
										super.onModifierFinished(pItem);
									}

								}), new SequenceEntityModifier(
										new AlphaModifier(0.5f, 0, 1),
										new DelayModifier(0.8f),
										new AlphaModifier(0.2f, 1, 0),
										new AlphaModifier(0.1f, 0, 0))));
				mLine.attachChild(mSEff_bg_skill);

				addLine();

				mSkill.attachChild(mSTriangle_skill[returnIndexOfBound(
						mIndexSTriangle_skill, mSTriangle_skill.length)]);
				// The increment comes after attaching, so this animation keeps the slot it was
				// built with.
				mIndexSTriangle_skill++;
				mSkill.attachChild(mSMagic_effect_skill);
				mSkill.attachChild(monter);
				mSkill.attachChild(nameSkill);
				Debug("mSkill.getScaleCenterX()", "="
						+ mSkill.getScaleCenterX());
				if (type == 2) {
					// 240 is half of CAMERA_WIDTH (480), so the whole skill is mirrored about the
					// screen centre onto the opposite side.
					mSkill.setScaleCenterX(240);
					mSkill.setScaleX(-1);
				}
				mSkillAnimation.attachChild(mSkill);
			} else {
				// Monsters without a matching skill recurse at once. If none match, the chain
				// reaches the end branch synchronously.
				AnimationSkillStepByStep(listSkill, indexMonster + 1,
						listMonster, countMonster, type);
			}

		} else {
			if (type == 1) {
				Debug("AnimationSkillStepByStep3", "AnimationSkillStepByStep3"
						+ mTimesAttack);
				// The type 1 finish runs only while attacks remain, and each run uses up one of
				// them.
				if (mTimesAttack != 0) {
					try {
						mSkillAnimation.detachChild(mSkill);
					} catch (Exception e) {
						Debug("AnimationSkillStepByStep3",
								"AnimationSkillStepByStep3");
					}
					mSkill = new Entity();
					Debug("mBoss", "==" + mSkill.getChildCount());
					mTimesAttack--;
					Debug("AnimationSkillStepByStep3",
							"AnimationSkillStepByStep3" + mTimesAttack);

					if (mComboType3 == 1) {
						// All monsters buff by the summed magic. For example, magic values of 10,
						// 20 and 30 give 60.
						ObjectSkill objs = new ObjectSkill();
						double valueHP = 0;
						for (int j = 0; j < mCountMonter; j++) {
							valueHP = valueHP + mSMonter[j].mMagic;
						}
						objs.setValue(valueHP);
						for (int j = 0; j < mCountMonter; j++) {

							buffHP(objs, mSMonter[j], 3,
									mSMonter[j].getmMagic());

						}

					} else if (mComboType3 == 2) {
						ObjectSkill objs = new ObjectSkill();
						double valueHP = 0;
						for (int j = 0; j < mCountMonter; j++) {
							valueHP = valueHP + mSMonter[j].mMagic;
						}
						// Same sum scaled by 1.5, so 60 becomes 90.
						objs.setValue(valueHP * 1.5);
						for (int j = 0; j < mCountMonter; j++) {
							buffHP(objs, mSMonter[j], 3,
									mSMonter[j].getmMagic());
						}

					}

					if (mComboType2 > 0) {
						animationComboSkillType2();
					}

					if (mComboType4 == 1) {
						animationComboSkillType4();
					}

					if (mComboType5 == 1) {
						animationComboSkillType5();
					}
					filterSwitchSkillForNewVersion();

				}

			} else {
				Debug("AnimationSkillStepByStep2", "AnimationSkillStepByStep2");
				try {
					mSkillAnimation.detachChild(mSkill);
				} catch (Exception e) {
					Debug("AnimationSkillStepByStep2",
							"AnimationSkillStepByStep2");
				}
				Debug("", "monterStamina0615 1");
				// mSkill is replaced with a fresh entity so later code never reuses the detached
				// one.
				mSkill = new Entity();

				monterStamina();

			}

		}
	}
}
