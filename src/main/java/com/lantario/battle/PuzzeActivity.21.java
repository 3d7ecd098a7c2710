package com.lantario.battle;

import android.annotation.SuppressLint;
import java.util.ArrayList;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

/**
 * Battle screen. Every routine here picks a monster's side by its X: right of CAMERA_WIDTH / 2
 * uses the mSMonter, mCountDownAttack and mTimesAttack set, otherwise the Target set.
 */
@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity
		implements IOnSceneTouchListener {
	/**
	 * Half of this (240) is the dividing line between the two sides, so moving sprites across it
	 * changes which side's counters they touch.
	 */
	public int CAMERA_WIDTH = 480;

	// ===========================================================
	// Fields
	// ===========================================================
	public SpriteCustom[] mSp;
	public SpriteCustom[] mSMonter;
	public int mCountMonter;
	public SpriteCustom[] mSMonterTarget;
	public int mCountMonterTarget;
	/**
	 * Each completed buff drops the head entry of the matching side's list; an empty list is left
	 * as it is.
	 */
	public ArrayList<Integer> mCountDownAttack;
	public ArrayList<Integer> mCountDownAttackTarget;
	private Entity mBaseEntity0;

	private float[] mPositionSpriteX;
	private float[] mPositionSpriteY;

	public ObjPassSkill objPassSkill;

	private SkillUtils skillUtils;
	AuraPool WayLinePool;
	private MoveModifier sm3;
	private MoveModifier sm32;
	private MoveModifier sm321;
	public int mTimesAttack = 0;
	public int mTimesAttackTarget = 0;
	private boolean mSkillOrAttack = true;
	private boolean mFlashLight = false;

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Chon sprite dau tien va sprite chon
	 * 
	 * @param firstSprite
	 *            : Sprite dau tien dc chonS
	 * @param sp
	 *            : Sprire dc chon
	 */
	private void selectSprite(int firstSprite, int sp) {

		// Eight direction cases, each with three moves: overshoot 10 px past sp, swing 10 px to
		// the opposite side, then settle on sp. For example, first (100,200) and sp (50,150) give
		// 100→40/200→140, then 40→60/140→160, then 60→50/160→150.
		if (firstSprite != sp) {
			float rRotation = 0;
			if (mPositionSpriteX[firstSprite] > mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] > mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] - 10f);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteY[sp] - 10f,
						mPositionSpriteY[sp] + 10f);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp] + 10f, mPositionSpriteY[sp]);

				rRotation = -45;
			} else if (mPositionSpriteX[firstSprite] < mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] < mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] + 10f);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteY[sp] + 10f,
						mPositionSpriteY[sp] - 10f);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp] - 10f, mPositionSpriteY[sp]);

				rRotation = -45;
			} else if (mPositionSpriteX[firstSprite] < mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] > mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] - 10f);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteY[sp] - 10f,
						mPositionSpriteY[sp] + 10f);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp] + 10f, mPositionSpriteY[sp]);

				rRotation = 45;
			} else if (mPositionSpriteX[firstSprite] > mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] < mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] + 10f);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteY[sp] + 10f,
						mPositionSpriteY[sp] - 10f);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp] - 10f, mPositionSpriteY[sp]);

				rRotation = 45;
			} else if (mPositionSpriteX[firstSprite] == mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] < mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite], mPositionSpriteX[sp],
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] + 10f);
				sm32 = new MoveModifier(0.1f, mPositionSpriteX[sp],
						mPositionSpriteX[sp], mPositionSpriteY[sp] + 10f,
						mPositionSpriteY[sp] - 10f);
				sm321 = new MoveModifier(0.1f, mPositionSpriteX[sp],
						mPositionSpriteX[sp], mPositionSpriteY[sp] - 10f,
						mPositionSpriteY[sp]);

				rRotation = 0;
			} else if (mPositionSpriteX[firstSprite] == mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] > mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite], mPositionSpriteX[sp],
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] - 10f);
				sm32 = new MoveModifier(0.1f, mPositionSpriteX[sp],
						mPositionSpriteX[sp], mPositionSpriteY[sp] - 10f,
						mPositionSpriteY[sp] + 10f);
				sm321 = new MoveModifier(0.1f, mPositionSpriteX[sp],
						mPositionSpriteX[sp], mPositionSpriteY[sp] + 10f,
						mPositionSpriteY[sp]);

				rRotation = 0;
			} else if (mPositionSpriteX[firstSprite] > mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] == mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteY[firstSprite], mPositionSpriteY[sp]);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteX[sp] + 10f, mPositionSpriteY[sp],
						mPositionSpriteY[sp]);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp], mPositionSpriteY[sp]);

				rRotation = 90;
			} else if (mPositionSpriteX[firstSprite] < mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] == mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteY[firstSprite], mPositionSpriteY[sp]);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteX[sp] - 10f, mPositionSpriteY[sp],
						mPositionSpriteY[sp]);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp], mPositionSpriteY[sp]);

				rRotation = 90;
			}

			// Clearing first keeps a half-finished earlier bounce from fighting the new sequence;
			// the whole sequence runs 0.1 s scale plus 3 × 0.1 s moves.
			mSp[sp].clearEntityModifiers();
			mSp[sp].setScale(1);
			mSp[sp].registerEntityModifier(new SequenceEntityModifier(
					new ScaleModifier(0.1f, 1.4f, 1), sm3,
					sm32, sm321));
			Sprite sWayLine = WayLinePool.obtainPoolItem();
			// Centres the line on the midpoint between the two sprite centres. With centres at x
			// 60 and 160 and a 40 px wide line, fx = 110 - 20 = 90.
			float fx = ((mSp[sp].getX() + mSp[sp].getWidth() / 2) + (mSp[firstSprite]
					.getX() + mSp[firstSprite].getWidth() / 2)) / 2
					- sWayLine.getWidth() / 2;
			float fy = ((mSp[sp].getY() + mSp[sp].getHeight() / 2) + (mSp[firstSprite]
					.getY() + mSp[firstSprite].getHeight() / 2)) / 2
					- sWayLine.getHeight() / 2;
			sWayLine.setPosition(fx, fy);
			sWayLine.setRotation(rRotation);
			mBaseEntity0.attachChild(sWayLine);
		}
	}

	 /**
	  * Maps 1-based colour and style to a 0-based index with five colours per style. For example,
	  * style 2 and colour 3 give 5 + 2 = 7.
	  */
	 public int getSozaiByColorAndStyle(int idColor, int idStyle){
		 return (idStyle-1)*5 + idColor -1;
	 }
	
	/**
	 * Runs the aura, then fades alpha 1→0.2 over 0.8 s and back to 1 over 0.2 s. The skill effect
	 * is applied only when that fade-in finishes, about 1 s later.
	 */
	public void visibleAuraHP(final SpriteCustom mSMonter2,
			final ObjectSkill idSkill4) {
		objPassSkill.animationAura(mSMonter2, mSMonter2.getIdColor());
		if (mSMonter2.getX() > CAMERA_WIDTH / 2)
			 {
			// Only raises a zero count to 1, so an attack count already in progress is kept.
			if (mTimesAttack==0) {
				mTimesAttack = 1;
			}
		} else {
			if (mTimesAttackTarget==0) {
				mTimesAttackTarget = 1;
			}
		}

		AlphaModifier am2 = new AlphaModifier(0.8f, 1, 0.2f);
		AlphaModifier am4 = new AlphaModifier(0.2f, 0.2f, 1f);
		final SequenceEntityModifier sem2 = new SequenceEntityModifier(am4) {
			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				switch (idSkill4.getEffectType()) {
				case 0:
					Debug("000000", "0000001");
					// A turn value of 0 passes 0 as buffHP's third argument; any other turn passes
					// 2.
					if (idSkill4.getTurn() == 0) {
						buffHP(idSkill4, mSMonter2, 0, mSMonter2.getmMagic());
					} else {
						buffHP(idSkill4, mSMonter2, 2, mSMonter2.getmMagic());
					}
					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
						if (mCountDownAttack.size() > 0) {
							// remove(int) removes by position here, taking the oldest entry rather
							// than searching for the value 0.
							mCountDownAttack.remove(0);
						}
					} else {
						if (mCountDownAttackTarget
								.size() > 0) {
							mCountDownAttackTarget.remove(0);
						}
					}
					break;
				case 1:
					Debug("000000", "000000");
					SpriteCustom[] listMonter;
					int countMonter;
					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
						listMonter = mSMonter;
						countMonter = mCountMonter;
					} else {
						listMonter = mSMonterTarget;
						countMonter = mCountMonterTarget;
					}
					// heal the ally with the lowest remaining HP ratio
					double blood = listMonter[0].getmHPNow()
							/ listMonter[0].mBaseHP;
					int bloodID = 0;
					for (int i = 0; i < countMonter; i++) {
						if (blood >= listMonter[i].getmHPNow()
								/ listMonter[i].mBaseHP) {
							bloodID = i;
							blood = listMonter[i].getmHPNow()
									/ listMonter[i].mBaseHP;
						}
					}

					buffHP(idSkill4, listMonter[bloodID], 0,
							mSMonter2.getmMagic());

					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
						if (mCountDownAttack.size() > 0) {
							mCountDownAttack.remove(0);
						}
					} else {
						if (mCountDownAttackTarget
								.size() > 0) {
							mCountDownAttackTarget.remove(0);
						}
					}
					break;
				case 2:
					Debug("222222", "2222222");
					if (idSkill4.getTurn() == 0) {
						Debug("222222", "2222222000");
						buff(mSMonter2, idSkill4, 0, 1);
					} else {
						Debug("222222", "22222222111");
						buff(mSMonter2, idSkill4, 2, 1);
					}
					break;
				}
				super.onModifierFinished(pModifier, pItem);
			}
		};
		SequenceEntityModifier sem21 = new SequenceEntityModifier(am2, sem2);
		mSMonter2.registerEntityModifier(sem21);
	}

	/**
	 * Same fade timing as visibleAuraHP. Effect skills 5 and 7 apply poison; all others go through
	 * the attack-down paths.
	 */
	public void visibleAuraDOWN(final SpriteCustom mSMonter2,
			final ObjectSkill idSkill4) {
		objPassSkill.animationAura(mSMonter2, mSMonter2.getIdColor());
		if (mSMonter2.getX() > CAMERA_WIDTH / 2)
		{
			if (mTimesAttack==0) {
				mTimesAttack = 1;
			}
		} else {
			if (mTimesAttackTarget==0) {
				mTimesAttackTarget = 1;
			}
		}

		AlphaModifier am2 = new AlphaModifier(0.8f, 1, 0.2f);
		AlphaModifier am4 = new AlphaModifier(0.2f, 0.2f, 1f);
		final SequenceEntityModifier sem2 = new SequenceEntityModifier(am4) {
			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				if (idSkill4.getEffectSkill() != 5
						&& idSkill4.getEffectSkill() != 7) {
					switch (idSkill4.getEffectType()) {
					case 0:
						// The DOWN paths set this flag to true, while the paths in visibleAura set
						// it to false.
						mSkillOrAttack = true;
						skillUtils.attackDOWN(mSMonter2, idSkill4);
						if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
							// Only the single-target attack-down path bumps the attack counter;
							// the all-target path leaves it unchanged.
							mTimesAttack++;
						} else {
							mTimesAttackTarget++;
						}
						break;

					case 1:
						break;
					case 2:
						mSkillOrAttack = true;
						attackAllDOWN(mSMonter2, idSkill4);
						break;
					}
					Debug("mSkillOrAttack", "====" + mSkillOrAttack);
				} else {
					int monter, countMonter;
					SpriteCustom[] monterList;
					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
						countMonter = mCountMonter;
						monterList = mSMonter;
					} else {
						countMonter = mCountMonterTarget;
						monterList = mSMonterTarget;
					}
					switch (idSkill4.getEffectType()) {
					case 0:
						skillUtils.poison(mSMonter2, idSkill4);
						break;

					case 1:
						// AndEngine's int random is inclusive at both ends, so every index from 0
						// to countMonter - 1 can be picked.
						monter = MathUtils.random(0, countMonter - 1);
						skillUtils.poison(monterList[monter], idSkill4);
						break;
					case 2:
						for (int i = 0; i < countMonter; i++) {
							skillUtils.poison(monterList[i], idSkill4);
						}
						break;
					}
					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
					} else {
					}
				}
				super.onModifierFinished(pModifier, pItem);
			}
		};

		SequenceEntityModifier sem21 = new SequenceEntityModifier(am2, sem2);

		mSMonter2.registerEntityModifier(sem21);
	}

	/**
	 * A null skill plays the aura with colour 0 and does a plain attack. With a skill, the aura
	 * plays only for effect skills 1, 2 and 9.
	 */
	public void visibleAura(final SpriteCustom mSMonter2,
			final ObjectSkill idSkill4) {
		Debug("Step 4141414141", "Step 4141414141");
		if (idSkill4 != null) {
			switch (idSkill4.getEffectSkill()) {
			case 1:
				objPassSkill.animationAura(mSMonter2, mSMonter2.getIdColor());
				break;
			case 2:
				objPassSkill.animationAura(mSMonter2, mSMonter2.getIdColor());
				break;
			case 9:
				objPassSkill.animationAura(mSMonter2, mSMonter2.getIdColor());
				break;
			}
		}else{
			objPassSkill.animationAura(mSMonter2, 0);
		}
		if (!mFlashLight) {
			  mFlashLight = true;
		}
		if (mSMonter2.getX() > CAMERA_WIDTH / 2)
		 {
			if (mTimesAttack==0) {
				mTimesAttack = 1;
			}
		} else {
			Debug("111111112","1111111111122222");
			if (mTimesAttackTarget==0) {
				mTimesAttackTarget = 1;
			}
		}

		AlphaModifier am2 = new AlphaModifier(0.8f, 1, 0.2f);
		AlphaModifier am4 = new AlphaModifier(0.2f, 0.2f, 1f);
		final SequenceEntityModifier sem2 = new SequenceEntityModifier(am4) {
			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				Debug("Step 415415415415415555","Step 415415415415415555");
				if (idSkill4 != null) {
					switch (idSkill4.getEffectType()) {
					case 0:
						// A turn of 0 attacks at once and counts it. A nonzero turn applies a buff
						// instead and does not count an attack.
						if (idSkill4.getTurn() == 0) {
							mSkillOrAttack = false;
							attack(mSMonter2, idSkill4);
							if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
								mTimesAttack++;
							} else {
								mTimesAttackTarget++;
							}
						} else {
							buff(mSMonter2, idSkill4, 0, 1);
						}
						break;

					case 1:
						break;
					case 2:
						if (idSkill4.getTurn() == 0) {
							mSkillOrAttack = false;
							attackSkill(mSMonter2, idSkill4);
						} else {
							buff(mSMonter2, idSkill4, 2, 1);
						}
						break;
					}
				} else {
					mSkillOrAttack = false;
					attack(mSMonter2, null);
					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
						mTimesAttack++;
					} else {
						mTimesAttackTarget++;
					}
				}
				super.onModifierFinished(pModifier, pItem);
			}
		};

		SequenceEntityModifier sem21 = new SequenceEntityModifier(am2, sem2);
		mSMonter2.registerEntityModifier(sem21);
	}

	
	
	/**
	 * Only monterOrTarget 1 does anything. Effect type 0 buffs the one sprite, type 2 buffs the
	 * whole side of mSMonter2, and both then drop one countdown entry for that side.
	 */
	protected void buff(final SpriteCustom mSMonter2, final ObjectSkill idSkill4,
			final int i, final int monterOrTarget) {
		if (monterOrTarget == 1) {
			switch (idSkill4.getEffectType()) {
			case 0:
				// In the single-target case effect skill 9 raises DF. Other values apply no buff
				// but still consume a countdown entry.
				if (idSkill4.getEffectSkill() == 1) {
					buffAT(idSkill4, mSMonter2);
				} else if (idSkill4.getEffectSkill() == 2) {
					buffMG(idSkill4, mSMonter2);
				} else if (idSkill4.getEffectSkill() == 9) {
					buffDF(idSkill4, mSMonter2);
				}
				if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
					if (mCountDownAttack.size() > 0) {
						mCountDownAttack.remove(0);
					}
				} else {
					if (mCountDownAttackTarget
							.size() > 0) {
						mCountDownAttackTarget.remove(0);
					}
				}
				break;
			case 2:

				SpriteCustom[] monterList;
				int countMonter;
				if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
					countMonter = mCountMonter;
					monterList = mSMonter;
				} else {
					countMonter = mCountMonterTarget;
					monterList = mSMonterTarget;
				}
				for (int i1 = 0; i1 < countMonter; i1++) {
					if (idSkill4.getEffectSkill() == 1) {
						buffAT(idSkill4, monterList[i1]);
					} else if (idSkill4.getEffectSkill() == 2) {
						buffMG(idSkill4, monterList[i1]);
					} else if (idSkill4.getEffectSkill() == 6) {
						// Only this HP path uses the parameter i, passing it on together with the
						// caster's magic.
						buffHP(idSkill4, monterList[i1], i, mSMonter2.getmMagic());
					}
				}
				if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
					if (mCountDownAttack.size() > 0) {
						mCountDownAttack.remove(0);
					}
				} else {
					if (mCountDownAttackTarget
							.size() > 0) {
						mCountDownAttackTarget.remove(0);
					}
				}
				break;
			}
		}
	}

}
