package com.lantario.battle;

import android.annotation.SuppressLint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.math.MathUtils;

/**
 * The suppression covers the HashMap keyed by Integer in animationSkillTarget.
 */
@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener {

	private ITextureRegion mHP, mSta;

	private float[] mPositionSpriteX;
	private float[] mPositionSpriteY;
	public SpriteCustom[] mSp;
	public SpriteCustom[] mSMonterTarget;
	public int mCountMonterTarget = 0;
	public ArrayList<Integer> mSelected;

	public ArrayList<Integer> mCountDownAttackTarget;

	private TextureRegion mChain;
	private ITextureRegion[] mTRSozai;

	private Sprite mSEffectTarget, sEnemy, sPlayer;

	private int mComboType2, mComboType4, mComboType5;
	public ObjPassSkill objPassSkill;
	private Sprite[] mSTriangle_skill = new Sprite[4];

	public int mTimesAttack = 0;
	public int mAuraDelayTimes = 0;

	private float oneByOne = 0;

	private boolean mComboFinishVisible2 = false;

	public ArrayList<Integer> mLChain;

	private boolean mOneByOne = false;
	private boolean mCheckAnimationSkillTarget = false;

	private boolean mDownOrUp = false;
	private boolean mPlay = true;
	public boolean mGo2 = false;
	private boolean mSelectMonset = true;
	private Entity mBaseEntity, mForegroundEntity;
	public DelayModifier dmAttack = new DelayModifier(
			0);
	private float fDurationFlag = 0.1f;

	/**
	 * Returns a target index from 0 to 5, or -1 for a touch outside the area or in the padding gap
	 * between rows.
	 */
	private int monterStartSelect(TouchEvent pSceneTouchEvent, int positionFirst, int heighItem, int padddingItem, float positionRight, int wWidth) {
		int iSelect= -1;
		Debug("startLimit", "=========" + positionRight);
		Debug("startLimit", "endLimit=========" + wWidth);
		// targets are laid out in rows of two, each column 103 wide
		if (pSceneTouchEvent.getY() >= 0 && pSceneTouchEvent.getX() >= positionRight
				&& pSceneTouchEvent.getX() < wWidth) {
			if (positionFirst + padddingItem <= pSceneTouchEvent.getY()
					&& pSceneTouchEvent.getY() <= positionFirst + heighItem	- padddingItem) {
				// For example, a touch 150 px right of positionRight gives column 1, which is
				// index 1 here, 3 in the second row and 5 in the third.
				iSelect = (int) ((pSceneTouchEvent.getX() - positionRight) / 103f);
			} else if (positionFirst + heighItem			+ padddingItem 
						<= pSceneTouchEvent.getY()			&& 
						pSceneTouchEvent.getY() <= positionFirst + heighItem * 2 			- padddingItem ) {
				iSelect = 2+ (int) ((pSceneTouchEvent.getX() - positionRight) / 103f);
			} else if (positionFirst + heighItem * 2		+ padddingItem 
						<= pSceneTouchEvent.getY()			&& 
						pSceneTouchEvent.getY() <= positionFirst + heighItem * 3			- padddingItem) {
				iSelect = 4+ (int) ((pSceneTouchEvent.getX() - positionRight) / 103f);
			}
		}
		return iSelect;
	}

	private void animationSkillTarget() {
		mCheckAnimationSkillTarget = false;
		Debug("", "animationSkillTarget");
		mSelectMonset = true;
		float timeDelay = 0.01f;
		for (int i = 0; i < 4; i++) {
			if (mSTriangle_skill[i] != null) {
				mSTriangle_skill[i].setVisible(false);
				mSTriangle_skill[i] = null;
			}
		}
		// After a combo, when no attack is pending, the check waits 2 s. Otherwise it runs almost
		// at once.
		if ((mComboType2 > 0 || mComboType4 == 1 || mComboType5 == 1)
				&& mTimesAttack == 0)
			timeDelay = 2;
		mComboFinishVisible2 = true;
		TimerHandler thSkillTarget = new TimerHandler(timeDelay, false, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				HashMap<Integer, Integer> listSkill = new HashMap<Integer, Integer>();
				for (int i = 0; i < mCountMonterTarget; i++) {
					if (mSMonterTarget[i].mHP.getScaleX() > 0) {
						mSMonterTarget[i].mFight = 0;
						Debug("", "countSpeedNow==2="
								+ mSMonterTarget[i].countSpeedNow + "==="
								+ mSMonterTarget[i].countSpeed
								+ "/"
								+ pTimerHandler.getTimerSeconds());
						// Picks targets whose count will reach zero on the next monterStamina
						// step. The map is keyed by target index and holds that target's colour.
						if (mSMonterTarget[i].countSpeedNow - 1 == 0
								&& mSMonterTarget[i].mSkillTarget == 1) {
							listSkill.put(i,
									mSMonterTarget[i].getIdColor());
						}
					}
				}

				if (listSkill.size() > 0)
					AnimationSkillStepByStep(listSkill,
							0,
							mSMonterTarget,
							mCountMonterTarget,
							2);
				else {
					Debug("",
							"monterStamina0615 2");
					monterStamina();
				}
			}
		});
		getEngine().registerUpdateHandler(thSkillTarget);
	}

	private boolean staStatus = true;

	private void monterStamina() {
		Debug("", "monterStamina method");
		for (int i = 0; i < 4; i++) {
			if (mSTriangle_skill[i] != null) {
				mSTriangle_skill[i].setVisible(false);
				mSTriangle_skill[i] = null;
			}
		}

		ArrayList<Integer> listDefense = new ArrayList<Integer>();
		mOneByOne = true;
		staStatus = true;

		for (int i = 0; i < mCountMonterTarget; i++) {
			Debug("", "countSpeedNow==002="
					+ mSMonterTarget[i].countSpeedNow);

			if (mSMonterTarget[i].mHP.getScaleX() > 0) {
				final int j = i;
				ScaleModifier smHP;
				mSMonterTarget[i].mFight = 0;
				mSMonterTarget[i].countSpeedNow -= 1;
				Debug("333333333333333",
						"asdfsdf===" + oneByOne);

				Debug("", "countSpeedNow==="
						+ mSMonterTarget[i].countSpeedNow
						+ "==="
						+ (mSMonterTarget[i].countSpeedNow > 0));
				// Each call takes one step off every living target's count. A target still above
				// zero shrinks its stamina bar to countSpeedNow / countSpeed of full width; a
				// target at zero attacks instead.
				if (mSMonterTarget[i].countSpeedNow > 0) {
					Debug("333333333333333",
							"indexOutOfMemory===");
					final int indexHp = i;
					smHP = new ScaleModifier(
							0.3f,
							mSMonterTarget[i].mSta
									.getScaleX(),
							mSMonterTarget[i].countSpeedNow
									/ mSMonterTarget[i].countSpeed,
							1, 1) {
						@Override
						protected void onModifierFinished(
								IEntity pItem) {

							// the last living target finished without anyone attacking: hand the turn back
							if (indexHp >= mCountMonterTarget - 1
									&& mCountMonterTarget > 0
									&& !mPlay && staStatus) {
								// staStatus is read only after the whole loop in monterStamina has
								// run. So a single target whose count reached zero stops the turn
								// from being handed back.
								calTurn();

								Debug("",
										"mPlay0615 5 ");
								setPlayNumber(5);

								mPlay = true;
								sEnemy.registerEntityModifier(new MoveXModifier(
										fDurationFlag,
										-25, 0));

								sPlayer.registerEntityModifier(new MoveXModifier(
										fDurationFlag,
										480, 455));
								tutorialAfterSkill();

							}
							super.onModifierFinished(pItem);
						}
					};
					Random rand = new Random();
					// passive skill effect 23 may make this monster join the support attack
					if (mSMonterTarget[i]
							.getIdPassiveSkill()
							.getEffectSkill() == 23
							&& mSMonterTarget[i]
									.getIdPassiveSkill()
									.getValue() > rand
									.nextFloat()) {
						listDefense.add(i);
					}
				} else {
					staStatus = false;
					mCountDownAttackTarget.add(0);
					smHP = new ScaleModifier(
							0.3f,
							mSMonterTarget[i].mSta
									.getScaleX(),
							0, 1, 1) {
						@Override
						protected void onModifierFinished(
								IEntity pItem) {
							Debug("vao onModifierFinished",
									"vao onModifierFinished");
							monterAction(j);
							if (!mGo2) {
								Debug("mPlay33333",
										"32");
								mGo2 = true;
							}
							super.onModifierFinished(pItem);
						}
					};
				}
				// Scaling from the left edge makes the bar shrink toward its start.
				mSMonterTarget[i].mSta
						.setScaleCenterX(0);
				mSMonterTarget[i].mSta
						.clearEntityModifiers();
				// The blink loop is added after clearEntityModifiers, so it is not wiped; it runs
				// alongside the shrink.
				if (mSMonterTarget[i].mSkillTarget == 1) {

					mSMonterTarget[i].mSta
							.registerEntityModifier(new LoopEntityModifier(
									new SequenceEntityModifier(
											new AlphaModifier(
													0.2f,
													0, 1),
											new AlphaModifier(
													0.2f,
													1, 0))));

				}
				Debug("",
						"mPlay0615 5 - 1 "
								+ staStatus
								+ "/"
								+ mSMonterTarget[i]
										.getmHPNow());
				mSMonterTarget[i].mSta
						.registerEntityModifier(smHP);

			}
		}
		// Support attacks are rolled every round, but passed on only in a round where at least one
		// target attacks.
		if (!staStatus) {

			objPassSkill
					.computerOffenseSupport(listDefense);
		}
	}

	private void selectedMonterTarget(int position) {
		for (int i = 0; i < mCountMonterTarget; i++) {
			// mPos is one-based, while position is zero-based.
			if (mSMonterTarget[i].mPos == position + 1) {
				Debug("asdf", "==========" + i);
				Debug("asdf", "sta=========="
						+ mSMonterTarget[i].mSta
								.getScaleX());
				mSEffectTarget.clearEntityModifiers();
				mSEffectTarget
						.registerEntityModifier(new SequenceEntityModifier(
								new ParallelEntityModifier(
										new AlphaModifier(0.3f, 0, 0.8f),
										new RotationModifier(0.3f, 0, 360),
										new ScaleModifier(0.3f, 1.5f, 1)),
								new LoopEntityModifier(
										new ParallelEntityModifier(
												new SequenceEntityModifier(
														new AlphaModifier(
																1.5f,
																0.8f, 0.1f),
														new AlphaModifier(
																1.5f,
																0.1f, 0.8f)),
												new RotationModifier(3f, 0, 360)))));
				mSEffectTarget
				.setPosition(
						mSMonterTarget[i].getX() +
						mSMonterTarget[i].getWidth() / 2 - mSEffectTarget.getWidth() / 2,
						mSMonterTarget[i].getY() +
						mSMonterTarget[i].getHeight() / 2 - mSEffectTarget.getHeight() / 2);
				mSEffectTarget.setVisible(true);
				// Visibility was just set, so the effect is always detached first. AndEngine
				// refuses to attach an entity that still has a parent.
				if (mSEffectTarget.isVisible())
					mSEffectTarget.detachSelf();
				mForegroundEntity.attachChild(mSEffectTarget);
			}
		}

	}

	private void downOrUp(int down, int oldDown) {
		if (mDownOrUp) {
			mDownOrUp = false;
			if (oldDown == -1)
				oldDown = down;
			if (mSp[down].getIdColor() == mSp[oldDown].getIdColor()
					|| mSp[down].getIdStyle() == mSp[oldDown].getIdStyle()) {
				mSp[down].detachSelf();
				// the highlighted textures start 18 entries after the normal ones
				mSp[down] = new SpriteCustom(
						mPositionSpriteX[down],
						mPositionSpriteY[down],
						mTRSozai[mSp[down].getIdColor() + 18
								+ switchStyleValue(mSp[down]
										.getIdStyle())],
						getVertexBufferObjectManager(),
						mSp[down].getIdColor(),
						mSp[down].getIdStyle(), mChain);
				mSp[down].registerEntityModifier(new ScaleModifier(0.1f, 1f,
						1.4f));
				mBaseEntity.attachChild(mSp[down]);
			}
		}
	}

	/**
	 * Styles 1 to 4 map to offsets 1, 6, 11 and 16, five apart. Any other style gives 0.
	 */
	public int switchStyleValue(int style) {
		int value = 0;
		switch (style) {
		case 1:
			value = 1;
			break;
		case 2:
			value = 6;
			break;
		case 3:
			value = 11;
			break;
		case 4:
			value = 16;
			break;
		}
		return value;
	}

	/**
	 * Refills the selected cells in a grid six wide with rows 77 px apart, walking from the last
	 * index upward so lower cells are filled first.
	 */
	private void moveSprite() {
		int max = 6;
		for (int i = mSp.length; i > 0; i--) {
			if (mSelected.contains(i - 1)) {
				int temp = 6;
				// find the nearest unselected sprite above in the same column
				while (mSelected.contains(i - 1 - temp))
					temp += 6;
				if (i - 1 - temp >= 0) {
					Debug("moveSprite1111",
							"moveSprite1111");

					// Marking the source as selected makes it refilled in turn when the loop
					// reaches its smaller index.
					mSelected.add(i - 1 - temp);
					float x = mPositionSpriteX[i - 1];
					float y = mPositionSpriteY[i - 1];
					boolean blchain = false;
					if (!(mSp[i - 1 - temp].mChain.getAlpha() > 0)) {

					} else {

						blchain = true;
						// A chained piece keeps its chain: its entry in mLChain moves to the new
						// cell.
						if (mLChain.contains(i - 1 - temp))
							mLChain.set(mLChain.indexOf(i - 1 - temp),
									i - 1);
					}
					mSp[i - 1 - temp].detachSelf();
					// temp is a multiple of 6, so the piece starts temp / 6 rows higher. For
					// example, temp 12 starts it 154 px above.
					mSp[i - 1] = new SpriteCustom(
							mPositionSpriteX[i - 1 - temp],
							y - (temp * 77) / 6,
							mTRSozai[getSozaiByColorAndStyle(
									mSp[i - 1 - temp].getIdColor(),
									mSp[i - 1 - temp].getIdStyle())],
							getVertexBufferObjectManager(),
							mSp[i - 1 - temp].getIdColor(),
							mSp[i - 1 - temp].getIdStyle(), mChain);
					mSp[i - 1].registerEntityModifier(new MoveModifier(0.4f, x,
							x, y - (temp * 77) / 6, y));
					if (blchain)
						mSp[i - 1].mChain.setAlpha(1);
					mBaseEntity.attachChild(mSp[i - 1]);

					// max starts at one row and keeps the largest fall seen in any column, so new
					// pieces spawn above every falling one.
					if (temp > max)
						max = temp;
				} else {
					if (temp > max)
						max = temp;
					Debug("moveSprite2222",
							"moveSprite2222="
									+ max);
					float x = mPositionSpriteX[i - 1];
					float y = mPositionSpriteY[i - 1];
					mSp[i - 1].detachSelf();
					int color = MathUtils.random(1, 5);
					int style = MathUtils.random(1, 4);
					mSp[i - 1] = new SpriteCustom(mPositionSpriteX[i - 1], y
							- (max * 77) / 6, mTRSozai[getSozaiByColorAndStyle(
							color, style)], getVertexBufferObjectManager(),
							color, style, mChain);
					mSp[i - 1].registerEntityModifier(new MoveModifier(0.4f, x,
							x, y - (max * 77) / 6, y));
					mBaseEntity.attachChild(mSp[i - 1]);
				}
			}
		}
		// 0.4 s matches the fall duration, so the skill checks run once pieces land. mSelected is
		// cleared right away, before this timer fires.
		TimerHandler tht = new TimerHandler(0.4f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				animationSkill();
				if (mTimesAttack > 0) {
					dmAttack = new DelayModifier(
							1);
					Debug("zoooooooo2",
							"zoooooooo2");
				} else {
					mAuraDelayTimes = 0;
					if (mCheckAnimationSkillTarget)
						animationSkillTarget();

					Debug("zoooooooo",
							"zoooooooo");
				}
			}
		});
		getEngine().registerUpdateHandler(tht);
		mSelected.clear();
	}
}
