package com.lantario.battle;

import android.annotation.SuppressLint;
import java.util.ArrayList;
import java.util.HashMap;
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

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {
	private float[] mPositionSpriteX;
	private float[] mPositionSpriteY;
	public SpriteCustom[] mSp;
	private TextureRegion mChain;
	private ITextureRegion[] mTRSozai;
	public ArrayList<Integer> mSelected;
	public ArrayList<Integer> mSelectedMonter;
	public ArrayList<Integer> mPositionMonter;
	private ArrayList<Integer> mListColor;
	private Entity mBaseEntity, mBaseEntity0;
	// ========================================
	private Sprite mSEffectTarget;
	private Sprite[] mSEffectTargetSmall;
	// ========================================
	public ArrayList<Integer> mPositionMonterTarget;
	public SpriteCustom[] mSMonter;

	public SpriteCustom[] mSMonterTarget;
	public int mCountMonter;
	public int mCountMonterTarget;
	public int mTimesAttack = 0;// 攻撃回数

	public int mAuraDelayTimes = 0;
	public int mTimesAttackTarget = 0;// 攻撃回数
	private int inStart = 0;
	private int in = 0;
	private int mn = 0;
	private int jn = 0;
	private int jn2 = 0;
	private int kn = -1;
	private float oneByOne = 0;

	private int mFinishedScalePuzz = 0;
	private boolean mComboFinish = false;
	private boolean mComboFinishVisible = false;
	private boolean mComboFinishVisible2 = false;
	public int mComboMax;
	public boolean mComboFeverTime = false;
	private boolean mOneByOne = false;
	// 下降・上昇
	private boolean mDownOrUp = false;
	private boolean mPlay = true;

	private boolean mSkillOrAttack = true;

	private Sprite sPlayer, sEnemy;

	private boolean downOrNotDown = false;

	private int mIndexSTriangle_skill;

	private boolean mTutorial = false;

	private SkillUtils skillUtils;

	private boolean mInTouch = true;

	private int mComboGaugeIndex;

	AuraPool WayLinePool;

	private boolean mSelectMonset = true;

	public DelayModifier dmAttack = new DelayModifier(0);

	private float fDurationFlag = 0.1f;

	protected Integer turnTurn = 0;

	public int mStepTutorial = 0;

	private int mComboIndex;
	private int mComboIndex2;
	private int mComboStepByStep;// 1：列、2：animationCombo2、3：animationCombo3、4：animationCombo4
	private int mComboMin;
	private int mElementComboMax;// 元素
	private int mComboType2;
	private int mComboType3;
	private int mComboType4;
	private int mComboType5;

	private void touchUp(TouchEvent pSceneTouchEvent, int pwspace, int hspace, int areasize) {
		Debug("", "mPlay0615 >>>>touchUp<<<<< " + pSceneTouchEvent.isActionMove());
		// On a move with two or more pieces chosen, the gauge is drained once per touch, because
		// mInTouch is set true again only on release. Fever time drains .06 instead of .28.
		if (pSceneTouchEvent.isActionMove() && mSelected.size() > 1 && mInTouch) {
			mInTouch = false;
			if (mComboGaugeIndex > 0) {
				if (mComboFeverTime) {
					countDownGauge(.06f);
				} else {
					countDownGauge(.28f);
				}

			}
		}
		Debug("", "mPlay0615 >>>>pSceneTouchEvent.isActionUp()<<<<< " + pSceneTouchEvent.isActionUp());
		if (pSceneTouchEvent.isActionUp()) {
			mIndexSTriangle_skill = 0;
			mInTouch = true;
			// inStart is taken only when it is -1, so a start already recorded is kept.
			if (puzzleSelect(pSceneTouchEvent) >= 0 && inStart == -1) {
				inStart = puzzleSelect(pSceneTouchEvent);
			}
			downOrNotDown = false;
			skillUtils.sortSkillDisplay(0, 1);
			jn2 = monterEndSelect(pSceneTouchEvent, pwspace, hspace, areasize);
			Debug("1-jn2", "==" + jn2);
			Debug("jn2=>", "==" + jn);
			// In the tutorial, monster selection is processed only after step 4.
			if (jn != -1)
				if (mTutorial) {
					if (mStepTutorial > 4) {
						processSelectedMonter(jn, jn2);
					}
				} else {
					processSelectedMonter(jn, jn2);
				}
			// mPositionMonter and mPositionMonterTarget hold slot+1, so mn and jn2 are looked up
			// with +1. i and j are indexes into mSMonter and mSMonterTarget.
			if (mn != -1 && jn2 != -1 && !mSelectedMonter.contains(jn2)
					&& mPositionMonter.contains(mn + 1)) {
				int i = mPositionMonter.indexOf(mn + 1);
				Debug("iiiiiiiiiiiiii", "====" + i);
				int j;
				if (mPositionMonterTarget.contains(jn2 + 1)) {
					// Old modifiers are cleared first so the endless loop from an earlier target
					// does not stack on the new one.
					mSEffectTargetSmall[i].clearEntityModifiers();
					j = mPositionMonterTarget.indexOf(jn2 + 1);
					mSEffectTargetSmall[i]
							.setPosition(mSMonter[i].getX() + mSMonter[i].getWidth() / 2 - mSEffectTargetSmall[i].getWidth() / 2,
									mSMonter[i].getY() + mSMonter[i].getHeight() / 2 - mSEffectTargetSmall[i].getHeight() / 2);
					// The marker blinks, spins and grows from 0.3 to 1.5 over the own monster,
					// jumps to the target in 0.01s, shrinks back to 1.0, then pulses and spins
					// forever.
					mSEffectTargetSmall[i]
							.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(
									// アルファ値点滅
									new SequenceEntityModifier(new AlphaModifier(.25f, 1.0f, 1.0f), new AlphaModifier(.05f, 1.0f, 0.0f)),
									new RotationModifier(.3f, 0.0f, 360.0f),// 回転
									new ScaleModifier(.3f, .3f, 1.5f)),// 0.3→1.5
									new MoveModifier(.01f, mSMonter[i].getX() + mSMonter[i].getWidth() / 2
											- mSEffectTargetSmall[i].getWidth() / 2,
											mSMonterTarget[j].getX() + mSMonterTarget[j].getWidth() / 2
													- mSEffectTargetSmall[i].getWidth() / 2,
											mSMonter[i].getY() + mSMonter[i].getHeight() / 2
													- mSEffectTargetSmall[i].getHeight() / 2,
											mSMonterTarget[j].getY() + mSMonterTarget[j].getHeight() / 2
													- mSEffectTargetSmall[i].getHeight() / 2),
									new ParallelEntityModifier(new AlphaModifier(.3f, 0f, 1.0f),
											new RotationModifier(.3f, 0.0f, 360.0f),// 回転
											new ScaleModifier(.3f, 1.5f, 1.0f)),
									new LoopEntityModifier(new ParallelEntityModifier(
											new SequenceEntityModifier(new AlphaModifier(1.5f, 1.0f, 0.1f), new AlphaModifier(1.5f, 0.1f, 1.0f)),
											new RotationModifier(3.0f, 0.0f, 360.0f)))));
					mSEffectTargetSmall[i].setVisible(true);
					mSMonter[i].mPosEnemy = jn2;
					int countEffect = 0;
					// j is reused here after its target index has been used. Monsters with
					// mPosEnemy other than -1 already have a target.
					for (j = 0; j < mCountMonter; j++) {
						if (mSMonter[j].mPosEnemy != -1) {
							countEffect++;
						}
					}
					if (mTutorial) {
						Debug("mStepTutorialmStepTutorial02", "=" + mStepTutorial);
						if (mStepTutorial == 7) {
							mStepTutorial++;
							tutorial(9);
						}
					}
					Debug("countEffect", "========" + countEffect);
					// Once every own monster has a target, the selection is cleared and the large
					// target marker is removed.
					if (countEffect == mCountMonter) {
						mSelectedMonter.clear();
						mSEffectTarget.setVisible(false);
						mSEffectTarget.detachSelf();
					}
				}

			}
			for (int j = 0; j < mCountMonterTarget; j++) {
				mSMonterTarget[j].endHp = 0;
			}
			for (int j = 0; j < mCountMonter; j++) {
				mSMonter[j].endHp = 0;
			}

			mDownOrUp = false;
			mListColor.clear();
			// Each way-line sprite goes back to the pool before the children are detached, while
			// it can still be reached by index.
			for (int j = 0; j < mBaseEntity0.getChildCount(); j++) {
				WayLinePool.recyclePoolItem((Sprite) mBaseEntity0.getChildByIndex(j));
			}
			mBaseEntity0.detachChildren();

			dmAttack = new DelayModifier(0);
			kn = -1;
			mOneByOne = false;
			Debug("", "mPlay0615 >>>>1<<<<< " + mOneByOne + " / " + mSelected.size());
			if (mSelected.size() > 0) {
				Debug("", "mPlay0615 >>>>1 - 1<<<<< " + mOneByOne);
				mPlay = false;
				Debug("", "mPlay0615 3 ");
				setPlayNumber(3);
				// Two or more pieces start an attack. mTimesAttack is zeroed here and
				// calForNewVersion raises it to 1.
				if (mSelected.size() > 1) {
					mTimesAttack = 0;
					mAuraDelayTimes = 0;
					mTimesAttackTarget = 0;
					mSkillOrAttack = true;
					mOneByOne = false;
					Debug("", "mPlay0615 >>>>2<<<<< " + mOneByOne);
					mFinishedScalePuzz = 0;
					calForNewVersion();
					oneByOne = 1;
					for (int i = 0; i < mCountMonter; i++) {
						mSMonter[i].mFight = 0;
					}

				} else {
					// A single piece is not an attack: play resumes and both sides slide back, the
					// enemy from -25 to 0 and the player from 480 to 455 over fDurationFlag.
					mOneByOne = true;
					Debug("", "mPlay0615 >>>>3<<<<< " + mOneByOne);
					Debug("sortSkillDisplay", "in=" + in);
					if (inStart >= 0) {
						skillUtils.sortSkillDisplay(inStart, 2);
						skillUtils.switchDisplaySkill(inStart, 2);
					}
					Debug("", "mPlay0615 4 ");
					setPlayNumber(4);
					mPlay = true;
					sEnemy.registerEntityModifier(new MoveXModifier(fDurationFlag, -25, 0));
					sPlayer.registerEntityModifier(new MoveXModifier(fDurationFlag, 480, 455) {
						@Override
						protected void onModifierFinished(
								IEntity pItem) {
							// Monster selection is allowed again only after the player slide has
							// finished.
							mSelectMonset = true;
							super.onModifierFinished(pItem);
						}
					});

					// a single selected piece is rebuilt in place
					mSp[mSelected.get(0)].detachSelf();
					// The right-hand side is evaluated before the array slot is replaced, so
					// colour and style are read from the old sprite that was just detached.
					mSp[mSelected.get(0)] = new SpriteCustom(mPositionSpriteX[mSelected.get(0)], mPositionSpriteY[mSelected.get(0)],
							mTRSozai[getSozaiByColorAndStyle(mSp[mSelected.get(0)].getIdColor(), mSp[mSelected.get(0)].getIdStyle())],
							getVertexBufferObjectManager(), mSp[mSelected.get(0)].getIdColor(), mSp[mSelected.get(0)].getIdStyle(),
							mChain);
					mBaseEntity.attachChild(mSp[mSelected.get(0)]);
					mSelected.clear();
				}
			}
		}
	}

	/**
	 * Scans mSelected for combos after resetting all combo state, and counts this as one attack in
	 * mTimesAttack.
	 */
	private void calForNewVersion() {
		turnTurn = 1;
		mTimesAttack++;
		int countCombo = 0;
		mComboMax = 0;
		mComboMin = 0;
		mComboIndex = 0;
		mComboIndex2 = 0;
		mComboStepByStep = 0;
		mComboType2 = 0;
		mComboType3 = 0;
		mComboType4 = 0;
		mComboType5 = 0;
		mComboFinish = false;
		mComboFinishVisible = false;
		mComboFinishVisible2 = false;
		HashMap<Integer, Integer> rows = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> cols = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> rowsNextElement = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> colsNextElement = new HashMap<Integer, Integer>();

		// cols counts consecutive selected cells per column, colsNextElement holds the last one counted
		for (int i = 0; i < 6; i++) {
			// Cells are numbered row*6+column on a 6x6 board, so i, i+6 up to i+30 walk down
			// column i from the first row to the sixth.
			if (mSelected.contains(i)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i, 1);
				cols.put(i, 1);
				colsNextElement.put(i, i);

			}
			if (mSelected.contains(i + 6)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i + 6, 2);
				if (cols.get(i) != null && cols.get(i) == 1) {
					cols.put(i, cols.get(i) + 1);
					colsNextElement.put(i, i + 6);
				} else {
					cols.put(i, 1);
					colsNextElement.put(i, i + 6);
				}
			}
			if (mSelected.contains(i + 12)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i + 12, 3);
				if (cols.get(i) != null && colsNextElement.get(i) != null && colsNextElement.get(i) == (i + 6)) {
					cols.put(i, cols.get(i) + 1);
					colsNextElement.put(i, i + 12);
				} else {
					cols.put(i, 1);
					colsNextElement.put(i, i + 12);
				}
			}
			if (mSelected.contains(i + 18)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i + 18, 4);
				if (cols.get(i) != null && colsNextElement.get(i) != null && colsNextElement.get(i) == (i + 12)) {
					cols.put(i, cols.get(i) + 1);
					colsNextElement.put(i, i + 18);
					// A vertical run counts one combo for each cell from the fourth on. A full
					// column of six scores at rows four, five and six, plus the bonus below, for
					// four combos in all.
					if (cols.get(i) >= 4) {
						countCombo++;
						mComboMax++;
						mComboStepByStep = 1;
						// Stores the first cell of the last four in the run: i at row four, i+6 at
						// row five, i+12 at row six.
						mElementComboMax = colsNextElement.get(i) - 18;
						animationCombo1(countCombo, colsNextElement.get(i), 4, 6);
					}
				} else {
					cols.put(i, 1);
					colsNextElement.put(i, i + 18);
				}
			}
			if (mSelected.contains(i + 24)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i + 24, 5);
				if (cols.get(i) != null && colsNextElement.get(i) != null && colsNextElement.get(i) == (i + 18)) {
					cols.put(i, cols.get(i) + 1);
					colsNextElement.put(i, i + 24);
					if (cols.get(i) >= 4) {
						countCombo++;
						mComboMax++;
						mComboStepByStep = 1;
						mElementComboMax = colsNextElement.get(i) - 18;
						animationCombo1(countCombo, colsNextElement.get(i), 4, 6);
					}
				} else {
					cols.put(i, 1);
					colsNextElement.put(i, i + 24);
				}
			}
			if (mSelected.contains(i + 30)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i + 30, 6);
				if (cols.get(i) != null && colsNextElement.get(i) != null && colsNextElement.get(i) == (i + 24)) {
					cols.put(i, cols.get(i) + 1);
					colsNextElement.put(i, i + 30);
					if (cols.get(i) >= 4) {
						countCombo++;
						mComboMax++;
						mComboStepByStep = 1;
						mElementComboMax = colsNextElement.get(i) - 18;
						animationCombo1(countCombo, colsNextElement.get(i), 4, 6);
					}
					// Only a full column of six gets this extra combo. mComboType2 moves from 0 to
					// 1 or from 2 to 3, and any other value stays.
					if (cols.get(i) == 6) {
						countCombo++;
						mComboMax++;
						mComboStepByStep = 1;
						mElementComboMax = i;
						if (mComboType2 == 0) {
							mComboType2 = 1;
						} else if (mComboType2 == 2) {
							mComboType2 = 3;
						}
						animationCombo1(countCombo, colsNextElement.get(i), 6, 6);
					}
				} else {
					cols.put(i, 1);
					colsNextElement.put(i, i + 30);
				}
			}

		}
		// The fallback patterns are tried only while nothing has matched yet, in the order 2, 3,
		// 4. mComboStepByStep records which one ran last.
		if (countCombo == 0) {
			mElementComboMax = -1;
			mComboStepByStep = 2;
			countCombo = animationCombo2();
		}
		if (countCombo == 0) {
			mElementComboMax = -1;
			mComboStepByStep = 3;
			countCombo = animationCombo3();
		}
		if (countCombo == 0) {
			mElementComboMax = -1;
			mComboStepByStep = 4;
			countCombo = animationCombo4();
		}
		// No pattern matched, so the combo phase is flagged finished at once.
		if (countCombo == 0) {
			mComboFinish = true;
			mComboFinishVisible = true;
		}

	}

	/**
	 * Returns the number of combos found by the cross pattern, and adds each one to mComboMax as
	 * well.
	 */
	private int animationCombo2() {
		int countCombo = 0;
		for (int i = 0; i < 6; i++) {
			if (mSelected.contains(i + 6)) {
				// Matches cell c and c+2 on the same row, plus the cells above and below c+1. i<4
				// keeps c+2 on the same row. For example, i=0 on row two gives cells 6, 8, 1 and
				// 13.
				if (i < 4 && mSelected.contains(i + 6 + 2) && mSelected.contains(i + 1) && mSelected.contains(i + 12 + 1)) {
					countCombo++;
					mComboMax++;
					// Each later match overwrites this, so it ends as the left cell of the last
					// pattern found.
					mElementComboMax = i + 6;
					animationElementCombo(countCombo, i + 6);
					animationElementCombo(countCombo, i + 6 + 2);
					animationElementCombo(countCombo, i + 1);
					animationElementCombo(countCombo, i + 12 + 1);
					// If the middle cell c+1 is also selected, the full cross of five counts as a
					// second combo, so one shape can give two.
					if (mSelected.contains(i + 6 + 1)) {
						countCombo++;
						mComboMax++;
						animationElementCombo(countCombo, i + 6);
						animationElementCombo(countCombo, i + 6 + 2);
						animationElementCombo(countCombo, i + 6 + 1);
						animationElementCombo(countCombo, i + 1);
						animationElementCombo(countCombo, i + 12 + 1);
					}
				}
			}
			if (mSelected.contains(i + 12)) {
				if (i < 4 && mSelected.contains(i + 12 + 2) && mSelected.contains(i + 6 + 1) && mSelected.contains(i + 18 + 1)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = i + 12;
					animationElementCombo(countCombo, i + 12);
					animationElementCombo(countCombo, i + 12 + 2);
					animationElementCombo(countCombo, i + 6 + 1);
					animationElementCombo(countCombo, i + 18 + 1);
					if (mSelected.contains(i + 12 + 1)) {
						countCombo++;
						mComboMax++;
						animationElementCombo(countCombo, i + 12);
						animationElementCombo(countCombo, i + 12 + 2);
						animationElementCombo(countCombo, i + 12 + 1);
						animationElementCombo(countCombo, i + 6 + 1);
						animationElementCombo(countCombo, i + 18 + 1);
					}
				}
			}
			if (mSelected.contains(i + 18)) {
				if (i < 4 && mSelected.contains(i + 18 + 2) && mSelected.contains(i + 12 + 1) && mSelected.contains(i + 24 + 1)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = i + 18;
					animationElementCombo(countCombo, i + 18);
					animationElementCombo(countCombo, i + 18 + 2);
					animationElementCombo(countCombo, i + 12 + 1);
					animationElementCombo(countCombo, i + 24 + 1);
					if (mSelected.contains(i + 18 + 1)) {
						countCombo++;
						mComboMax++;
						animationElementCombo(countCombo, i + 18);
						animationElementCombo(countCombo, i + 18 + 2);
						animationElementCombo(countCombo, i + 18 + 1);
						animationElementCombo(countCombo, i + 12 + 1);
						animationElementCombo(countCombo, i + 24 + 1);
					}
				}
			}
			if (mSelected.contains(i + 24)) {
				if (i < 4 && mSelected.contains(i + 24 + 2) && mSelected.contains(i + 18 + 1) && mSelected.contains(i + 30 + 1)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = i + 24;
					animationElementCombo(countCombo, i + 24);
					animationElementCombo(countCombo, i + 24 + 2);
					animationElementCombo(countCombo, i + 18 + 1);
					animationElementCombo(countCombo, i + 30 + 1);
					if (mSelected.contains(i + 24 + 1)) {
						countCombo++;
						mComboMax++;
						animationElementCombo(countCombo, i + 24);
						animationElementCombo(countCombo, i + 24 + 2);
						animationElementCombo(countCombo, i + 24 + 1);
						animationElementCombo(countCombo, i + 18 + 1);
						animationElementCombo(countCombo, i + 30 + 1);
					}
				}
			}
		}
		return countCombo;
	}

}
